/*
 * Robolectric tests for the points wallet dashboard, reached as the logged-in demo fan from the
 * profile's balance row, starting at 200 points. Each test has a fresh Device and Backend and
 * checks a wallet action by the balance it leaves: gifting, promo codes, paying with points,
 * buying through the gateway, history, leaderboard, inviting contacts, and redeeming or reserving
 * rewards. Some tests recreate the top activity or advance the main looper to check dialogs that
 * must survive a rotation or close on a timer. The giftThirtyPoints helper is shared by the tests
 * that need an existing gift code.
 */
package com.galnevel.sections.wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points wallet: the demo fan (200 points) opens it from the profile's balance
 * row, which leads to the wallet dashboard whatever the app's wallet setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class WalletTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        device.launch();
        // Every launch permission prompt is granted in turn, so setUp goes on past all of them.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        device.tap("Profile");
        // setUp leaves each test on the wallet dashboard, logged in, with 200 points.
        device.tap("Your current POINTS balance");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) device.find(id, false)).getText().toString();
    }

    /** Gifts 30 points and returns the code that the dialog shows. */
    private String giftThirtyPoints() {
        device.tap("Gift points");
        device.type("wallet_gift_et", "30");
        device.tap("wallet_gift_btn");
        return text("dialog_redeem_code");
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
        // The header drops from 200 to 170 once the 30 points are taken for the code.
        assertEquals("170", text("wallet_screen_header_pts"));
    }

    @Test
    public void aGiftOverTheBalanceIsRefused() {
        device.tap("Gift points");
        // 300 is more than the 200 held, so no code is made and the header keeps 200.
        device.type("wallet_gift_et", "300");
        device.tap("wallet_gift_btn");
        assertFalse(device.texts().contains("Gift Code"));
        assertEquals("200", text("wallet_screen_header_pts"));
        // a number past an int's range is over the balance too
        device.type("wallet_gift_et", "99999999999");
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
        // The first use of the code credits 100 points: 200 + 100 = 300.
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
        // Typing 4 shows 40 on the amount line, and paying it leaves 200 - 40 = 160 on the
        // dashboard.
        assertEquals("40", text("wallet_pay_amt"));
        device.tap("wallet_pay_btn");
        assertTrue(device.texts().contains("Show this code at the counter to pay with 40 points."));
        device.back();
        assertEquals("160", text("wallet_total_pts"));
    }

    @Test
    public void aGiftCodeStaysShownWhenTheScreenTurns() {
        String code = giftThirtyPoints();
        device.top().recreate();
        device.settle();
        // The recreated activity must show the same code that was read before the rotation, not a
        // new one.
        assertEquals(code, text("dialog_redeem_code"));
        assertTrue(device.texts().contains("Gift Code"));
    }

    @Test
    public void theHistoryListsWhatCameInAndTheUnusedCodes() {
        String code = giftThirtyPoints();
        device.back();
        device.tap("History");
        assertTrue(device.texts().contains("Welcome bonus"));
        // The +200 welcome bonus entry is the demo fan's starting balance.
        assertTrue(device.texts().contains("+200"));
        device.tap("UNUSED");
        // The code gifted just before has not been used, so it must be listed under UNUSED.
        assertTrue(device.texts().contains(code));
    }

    @Test
    public void theLeaderboardRanksFansByPoints() {
        device.tap("Leaderboard");
        device.tap("ALL TIME");
        assertTrue(device.texts().contains("Demo Fan"));
        assertTrue(device.texts().contains("Sam Friend"));
    }

    @Test
    public void boughtPointsComeOnlyWhenTheGatewayTakesThePayment() throws Exception {
        device.tap("Buy points or enter a code");
        device.type("wallet_buy_et", "250");
        device.tap("wallet_buy_btn");
        device.page();
        assertTrue(device.texts().contains("The payment was not completed"));
        // The failed gateway payment leaves the header at 200.
        assertEquals("200", text("wallet_screen_header_pts"));
        backend.paymentsPaid = true;
        device.type("wallet_buy_et", "250");
        device.tap("wallet_buy_btn");
        device.page();
        assertTrue(device.texts().contains("You bought 250 points."));
        // After the paid gateway payment the header reads 200 + 250 = 450.
        assertEquals("450", text("wallet_screen_header_pts"));
    }

    @Test
    public void invitingContactsSendsTheCodeToTheChosenNumbers() {
        device.contact("Ann Lee", "5550111");
        device.contact("Bob Ray", "5550122");
        // Three contacts are stored, and only Ann Lee and Cy Dee are picked, so the message lists
        // their two numbers in that order.
        device.contact("Cy Dee", "5550133");
        device.tap("Buy points or enter a code");
        device.tap("Refer n Earn");
        device.tap("wallet_ref_share_tap_label");
        device.tap("Invite from contacts");
        // Denying the contacts permission shows the explanation; the second try grants it and
        // opens the picker.
        device.permissions(false);
        assertTrue(device.texts().contains("Allow access to your contacts to invite friends."));
        device.tap("Invite from contacts");
        device.permissions(true);
        device.tap("Ann Lee");
        device.tap("Cy Dee");
        device.tap("Invite");
        assertTrue(device.texts().contains("Your code was sent to 5550111, 5550133."));
    }

    @Test
    public void redeemingARewardAtAnOutletTakesItsPoints() {
        device.location(51.5, -0.1);
        device.tap("Redeem");
        device.tap("Dinner for two");
        // Dinner for two costs more than the 200 points held, so it is refused with that message.
        assertTrue(device.texts().contains("You have 200 Points, not enough for this offer."));
        device.tap("Free coffee");
        device.tap("redeem_detail_btn");
        device.tap("OK");
        device.tap("Harbour Pier");
        assertTrue(device.texts().contains("Congratulations!"));
        assertTrue(device.texts().contains("At Harbour Pier, Pier"));
        device.back();
        device.back();
        device.back();
        // The three backs return to the dashboard, where Free coffee's 50 points are gone: 200 -
        // 50 = 150.
        assertEquals("150", text("wallet_total_pts"));
    }

    @Test
    public void reservingARewardTakesItsPoints() {
        device.tap("Redeem");
        device.tap("Match ticket");
        device.tap("RESERVE NOW");
        assertTrue(device.texts().contains("Congratulations!"));
        assertTrue(device.texts().contains("Match ticket"));
        device.back();
        device.back();
        device.back();
        // Reserving the Match ticket takes 80 points: 200 - 80 = 120.
        assertEquals("120", text("wallet_total_pts"));
    }

    @Test
    public void anEarnedPointsDialogClosesItselfAfterTheScreenTurned() {
        device.tap("Buy points or enter a code");
        device.tap("Promo Codes");
        device.type("wallet_promo_et", "WELCOME100");
        device.tap("wallet_promo_btn");
        device.top().recreate();
        device.settle();
        // the ten seconds after which the dialog closes itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        device.settle();
        // The dialog shown by the recreated activity must be gone once its timer has run.
        assertFalse(device.texts().contains("You earned 100 points"));
    }
}
