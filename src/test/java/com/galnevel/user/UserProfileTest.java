/*
 * setUp logs the demo fan in through the top bar, and each test opens the profile from there. One
 * test checks the name and email shown, then confirms the logout and checks that the top bar
 * offers Login again; the other opens the wallet from the profile's money row.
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

/** The logged-in fan sees the profile and logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserProfileTest {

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
    public void theProfileShowsTheFanAndLogsOut() {
        device.tap("Profile");
        assertTrue(device.texts().contains("Demo Fan"));
        assertTrue(device.texts().contains("fan@demo.test"));
        // Logout waits for the OK in its confirmation dialog.
        device.tap("button_profile_logout");
        device.tap("OK");
        // Once logged out the top bar shows Login again and the fan's name is gone.
        assertTrue(device.texts().contains("Login"));
        assertFalse(device.texts().contains("Demo Fan"));
    }

    @Test
    public void theProfilesMoneyRowOpensTheMoneyWallet() {
        device.tap("Profile");
        // The row's label shows a zero balance, and the wallet it opens shows $0.00.
        device.tap("0.0 MONEY");
        assertTrue(device.texts().contains("Wallet balance\n$0.00"));
    }
}
