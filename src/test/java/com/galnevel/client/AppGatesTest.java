/*
 * Checks the two gates the app meets at start: a backend answer with status 9 and the delinquent
 * flag, and a store version newer than the installed one. setUp only connects, so each test first
 * sets fields on the Backend that connect returned and only then calls start(), which launches and
 * grants the permission prompts. The values have to be in place before the launch because the
 * start is where they are read. tearDown disconnects the device after each test.
 */
package com.galnevel.client;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The backend's gates: an app it has locked (status 9, delinquent) can't be used; a
 * newer version in the store asks for the update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppGatesTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private void start() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @Test
    public void aLockedAppShowsItsMessageAndClosesOnOk() {
        // Values are JSON text: the status is the quoted string nine, and the flag is the bare
        // number one.
        backend.set("status", "\"9\"").set("Mobapp.is_delinquent", "1");
        start();
        assertTrue(device.texts().contains("This app is paused by its owner. Please come back later."));
        // the dialog holds the screen: back does nothing, the tabs below can't be tapped
        device.back();
        assertTrue(device.texts().contains("This app is paused by its owner. Please come back later."));
        assertFalse(device.texts().contains("Do you want to exit"));
        assertNull(device.find("News", false));
        device.tap("OK");
        // No top activity is left after OK, so the app closed.
        assertTrue(device.top() == null);
    }

    @Test
    public void aNewerStoreVersionAsksToUpdateAndLaterGoesOn() {
        // The quoted 1.1 is what the test relies on being newer than the installed build.
        backend.set("store_version", "\"1.1\"");
        start();
        assertTrue(device.texts().contains("A new version of the app is available. Please update."));
        device.tap("LATER");
        assertFalse(device.texts().contains("A new version"));
        // LATER leaves the app running on the holder.
        assertEquals(HolderActivity.class, device.top().getClass());
    }

    @Test
    public void aRequiredUpdateOpensTheStoreAndClosesTheApp() {
        backend.set("store_version", "\"1.1\"").set("MobappSetting.update_required", "\"1\"");
        start();
        // With the update required, the dialog offers no LATER choice, so OK is the only way on.
        assertTrue(device.find("LATER", false) == null);
        device.tap("OK");
        String screen = device.screen();
        // OK sends a VIEW intent with a market: address outside the app and then closes the app.
        assertTrue(screen, screen.contains("outside the app: Intent { act=android.intent.action.VIEW dat=market:"));
        assertTrue(device.top() == null);
    }
}
