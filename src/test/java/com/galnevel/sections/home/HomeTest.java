package com.galnevel.sections.home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.galnevel.client.HolderActivity;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Home: the gallery and the news ticker; a gallery image opens what it
 * links to, a call-to-action button its section; the Facebook check-in, whose sign-in never
 * signs in here; the coach marks and the welcome message of the first launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void aGalleryImageOpensTheLinkedStory() {
        // on the first launch the ticker's news come before home is drawn, which its fragment
        // drops (HomeFragment.setNewsBar); coming back to home shows them
        device.tap("News");
        device.tap("Home");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        device.tap("image_view");
        assertTrue(device.find("WebView_newsDetails", false) != null);
        assertTrue(device.texts().contains("Harbour festival this weekend"));
    }

    @Test
    public void aCallToActionButtonOpensItsSection() {
        device.tap("Offers");
        assertTrue(device.texts().contains("Two for one"));
    }

    @Test
    public void checkInStartsTheFacebookSignInAndGoingBackLeavesNoSession() {
        device.tap("fbCheckInButton");
        assertEquals(FacebookActivity.class, device.top().getClass());
        device.back();
        assertEquals(HolderActivity.class, device.top().getClass());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(device.texts().contains("Facebook Check In"));
    }

    @Test
    public void theFirstLaunchShowsTheCoachMarksThenTheWelcomeMessageOnce() {
        for (int step = 0; step < 5 && device.find("coachMarkView", false) != null; step++) {
            device.tap("coachMarkView");
        }
        assertNull(device.find("coachMarkView", false));
        assertTrue(device.texts().contains("Hello"));
        assertTrue(device.texts().contains("Welcome to the demo app!"));
        device.tap("OK");
        device.launch();
        assertNull(device.find("coachMarkView", false));
        assertFalse(device.texts().contains("Welcome to the demo app!"));
    }
}
