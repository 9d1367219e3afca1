/*
 * Walks the holder's navigation: sections opened from the tab bar and from the More list, the
 * login gate of a protected section, the exit prompt on back, and two bar layouts that still open
 * sections after an activity recreate. setUp launches with the backend's default data. The layout
 * tests therefore change the layout, bump the version and restart, so that the app takes the new
 * data.
 */
package com.galnevel.client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * The shell: the tab bar opens sections, a section that needs a login opens the
 * login first, "More" lists the rest, back at the root asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShellTest {

    private Device device;
    private backend.Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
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
    public void aTabOpensItsSection() {
        device.tap("News");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
    }

    @Test
    public void moreListsTheOtherSectionsAndOpensThem() {
        device.tap("More");
        assertTrue(device.texts().contains("Locations"));
        device.tap("Locations");
        assertTrue(device.texts().contains("Harbour Pier"));
    }

    @Test
    public void aSectionThatNeedsALoginOpensTheLoginFirst() {
        device.tap("More");
        device.tap("Fan wall");
        assertTrue(device.texts().contains("Please log in to use this feature."));
        device.tap("OK");
        // OK on the prompt leads to the login form rather than back to the list.
        assertTrue(device.find("login_btn_login", false) != null);
    }

    @Test
    public void backAtTheRootAsksBeforeLeaving() {
        device.back();
        assertTrue(device.texts().contains("Do you want to exit"));
        device.tap("OK");
        // Either no holder is left or it is finishing; both count as leaving.
        assertTrue(device.top() == null || device.top().isFinishing());
    }

    @Test
    public void theTwoRowBarStillOpensSectionsAfterTheScreenTurns() {
        // Without bumpVersion the restart would keep the stored data and its old layout; the bump
        // makes it fetch again with layout 4.
        backend.set("MobappSetting.layout_id", "4").bumpVersion();
        device.restart();
        device.tap("drawer");
        // recreate rebuilds the activity as a configuration change would, and the drawer is opened
        // again afterwards.
        device.top().recreate();
        device.settle();
        device.tap("drawer");
        device.tap("News");
        // The title bar's text shows which section opened.
        assertTrue(((android.widget.TextView) device.find("titleTV", false)).getText().toString().equals("News"));
    }

    @Test
    public void theSingleRowBarStillOpensSectionsAfterTheScreenTurns() {
        backend.set("MobappSetting.layout_id", "6").bumpVersion();
        device.restart();
        device.top().recreate();
        device.settle();
        // This bar shows its tabs without the drawer, so Events is tapped directly.
        device.tap("Events");
        assertTrue(((android.widget.TextView) device.find("titleTV", false)).getText().toString().equals("Events"));
    }
}
