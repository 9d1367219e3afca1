/*
 * Opens the Web tab under More and checks the URL that custom_tab_webview last loaded. Each test
 * runs on a freshly connected and launched device with its permissions granted.
 */
package com.galnevel.sections.customtab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Custom tab: the tab's page in a web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CustomTabTest {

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
    public void thePageIsLoaded() {
        device.tap("More");
        device.tap("Web");
        WebView page = (WebView) device.find("custom_tab_webview", false);
        // Only the path suffix is compared, so the check holds whatever scheme and host come
        // before /pages/custom.html.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/custom.html"));
    }
}
