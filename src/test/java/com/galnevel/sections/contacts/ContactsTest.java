/*
 * Checks that the Contacts section, reached through More, loads HTML into the WebView_bio web view
 * and that this HTML holds the contact line. Each test gets a fresh Device that is connected and
 * launched, has every permission prompt accepted, and is disconnected afterwards.
 */
package com.galnevel.sections.contacts;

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
 * Contacts: the contact text from the app data in a web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ContactsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        // Prompts are answered until permissionAsked reports false, because launch may raise
        // several in turn.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void theContactsAreShown() {
        device.tap("More");
        device.tap("Contacts");
        WebView contacts = (WebView) device.find("WebView_bio", false);
        // The payload of the last loadData call is decoded from Base64 into UTF-8 text, so the
        // assertion sees the HTML itself and its failure message prints it.
        String html = new String(Base64.decode(shadowOf(contacts).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Call us on 555 0100"));
    }
}
