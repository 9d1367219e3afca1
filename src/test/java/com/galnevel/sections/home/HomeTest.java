package com.galnevel.sections.home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Home (Home1): the gallery and the news ticker; a gallery image opens what it links to, a
 * call-to-action button its section.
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
}
