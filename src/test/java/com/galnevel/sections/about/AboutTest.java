/*
 * Launches the app with the test backend attached, grants every permission prompt, opens the About
 * tab and checks that the web view was loaded with the bio text; the device is connected in setUp
 * and disconnected after each test.
 */
package com.galnevel.sections.about;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * About: the bio from the app data in a web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AboutTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        // permissions(true) answers one prompt at a time, so the loop runs until no prompt is left
        // before any tap.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void theBioIsShown() {
        device.tap("About");
        WebView bio = (WebView) device.find("WebView_bio", false);
        // The last data loaded into the web view is read back through its Robolectric shadow and
        // Base64-decoded as UTF-8, so the check runs on the HTML text itself.
        String html = new String(Base64.decode(shadowOf(bio).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("A demo business by the harbour."));
    }
}
