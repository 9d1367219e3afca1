package com.galnevel.sections.wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.TextView;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The points wallet (W1..W9): the demo fan (200 points) opens it from the profile's balance row,
 * which leads to the wallet dashboard whatever the app's wallet setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class WalletTest {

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
        device.tap("Profile");
        device.tap("200 POINTS");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private String text(String id) {
        return ((TextView) device.find(id, false)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheBalanceAndTheWalletActions() {
        assertTrue(device.texts().contains("Current balance"));
        assertEquals("200", text("wallet_total_pts"));
        assertTrue(device.texts().contains("Gift points"));
        assertTrue(device.texts().contains("Leaderboard"));
    }

    @Test
    public void giftingPointsTakesThemFromTheBalanceForACode() {
        device.tap("Gift points");
        device.type("wallet_gift_et", "30");
        device.tap("wallet_gift_btn");
        assertTrue(device.texts().contains("Gift Code"));
        assertTrue(device.texts().contains("whoever enters it gets 30 points"));
        assertEquals("170", text("wallet_screen_header_pts"));
    }

    @Test
    public void aGiftOverTheBalanceIsRefused() {
        device.tap("Gift points");
        device.type("wallet_gift_et", "300");
        device.tap("wallet_gift_btn");
        assertFalse(device.texts().contains("Gift Code"));
        assertEquals("200", text("wallet_screen_header_pts"));
    }
}
