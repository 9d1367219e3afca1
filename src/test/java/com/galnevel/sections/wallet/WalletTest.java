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
 * The points wallet (W1, W3, W5, W6, W8, W9): the demo fan (200 points) opens it from the
 * profile's balance row, which leads to the wallet dashboard whatever the app's wallet setting.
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
        device.tap("Your current POINTS balance");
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

    @Test
    public void aPromoCodeAddsPointsOnce() {
        device.tap("Buy points or enter a code");
        device.tap("Promo Codes");
        device.type("wallet_promo_et", "WELCOME100");
        device.tap("wallet_promo_btn");
        assertTrue(device.texts().contains("You earned 100 points"));
        device.back();
        assertEquals("300", text("wallet_total_pts"));
        device.tap("Buy points or enter a code");
        device.tap("Promo Codes");
        device.type("wallet_promo_et", "WELCOME100");
        device.tap("wallet_promo_btn");
        assertTrue(device.texts().contains("You have already used this code."));
    }

    @Test
    public void payingWithPointsGivesACodeForTheCounter() {
        device.tap("Pay with points");
        device.type("wallet_pay_et", "4");
        assertEquals("40", text("wallet_pay_amt"));
        device.tap("wallet_pay_btn");
        assertTrue(device.texts().contains("Show this code at the counter to pay with 40 points."));
        device.back();
        assertEquals("160", text("wallet_total_pts"));
    }

    @Test
    public void theHistoryListsWhatCameInAndTheUnusedCodes() {
        device.tap("Gift points");
        device.type("wallet_gift_et", "30");
        device.tap("wallet_gift_btn");
        String code = text("dialog_redeem_code");
        device.back();
        device.tap("History");
        assertTrue(device.texts().contains("Welcome bonus"));
        assertTrue(device.texts().contains("+200"));
        device.tap("UNUSED");
        assertTrue(device.texts().contains(code));
    }

    @Test
    public void theLeaderboardRanksFansByPoints() {
        device.tap("Leaderboard");
        device.tap("ALL TIME");
        assertTrue(device.texts().contains("Demo Fan"));
        assertTrue(device.texts().contains("Sam Friend"));
    }
}
