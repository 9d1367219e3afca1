/*
 * setUp logs the demo fan in through the top bar; the backend that connect returns is not kept,
 * since the tests only check the screen. One test turns the master switch on, saves, then leaves
 * and reopens the settings to show that the saved choice is loaded again. The other test turns one
 * location off after the master was on and checks that the master turns every location back on.
 */
package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The logged-in fan turns on notifications for all locations; the choice is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserNotificationSettingsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void theChosenLocationsAreSavedAndKept() {
        device.tap("Profile");
        device.tap("Notifications Settings");
        // The master switch turns notifications on for every location at once.
        device.tap("toggleBtn");
        device.tap("saveButton");
        assertTrue(device.texts().contains("Your notification settings have been saved"));
        device.tap("OK");
        // Leaving and reopening loads the settings again, so the check below sees the saved state
        // rather than the one still on screen.
        device.back();
        device.tap("Notifications Settings");
        assertTrue(device.texts().contains("Downtown"));
        // No OFF on the screen means every location is on.
        assertFalse(device.texts().contains("OFF"));
    }

    @Test
    public void theMasterSwitchTurnsEveryLocationOnAfterOneWasTurnedOff() {
        device.tap("Profile");
        device.tap("Notifications Settings");
        device.tap("toggleBtn");
        // one location off takes the master off and leaves the other on; the master turns both on
        device.tap("Harbour Pier");
        device.tap("toggleBtn");
        assertFalse(device.texts().contains("OFF"));
    }
}
