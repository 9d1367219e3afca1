/*
 * Runs the previewer flow. setUp launches into the preview login and types the user name, and
 * login() finishes with the right password, checks that the demo app is listed and simulates it.
 * Tests may try a wrong password or check the remember box first, but login() always relies on the
 * user name that setUp typed.
 */
package com.galnevel.preview;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnevel.client.HolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The previewer build (run by mvn -Ppreview test, whose app_Id is empty): a preview user
 * logs in, picks an app, sees it, leaves it and logs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PreviewTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        assertEquals(PreviewLoginActivity.class, device.top().getClass());
        device.type("useridTextField", "preview@demo.test");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private void login() {
        device.type("passwordTextField", "preview1");
        device.tap("loginButton");
        assertEquals(PreviewAppSelectionActvity.class, device.top().getClass());
        assertTrue(device.texts().contains("Galnevel Demo"));
        device.tap("SIMULATE");
    }

    @Test
    public void aPreviewUserPicksAnAppAndSeesItsTabs() {
        device.type("passwordTextField", "secret1");
        device.tap("loginButton");
        // A wrong password keeps the login screen and shows its error.
        assertTrue(device.texts().contains("Please provide right credentials."));
        // With remember checked, only the user name is saved under SLPref; the password key stays
        // absent.
        device.tap("rememberCheckbox");
        login();
        assertEquals(HolderActivity.class, device.top().getClass());
        SharedPreferences saved = device.app().getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        assertEquals("preview@demo.test", saved.getString("prev_user_name", ""));
        assertFalse(saved.contains("prev_user_pass"));
        String screen = device.texts();
        assertTrue(screen, screen.contains("Home") && screen.contains("News") && screen.contains("More"));
    }

    @Test
    public void leavingTheAppGoesBackToThePickerWhichLogsOut() {
        login();
        // Back and OK leave the simulated app for the picker rather than closing it.
        device.back();
        device.tap("OK");
        assertEquals(PreviewAppSelectionActvity.class, device.top().getClass());
        device.tap("logoutButton");
        device.tap("OK");
        // Logging out of the picker calls all_app_logout and returns to the preview login.
        assertTrue(backend.calls.contains("/users/all_app_logout.json"));
        assertEquals(PreviewLoginActivity.class, device.top().getClass());
    }
}
