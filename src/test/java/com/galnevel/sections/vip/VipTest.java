/*
 * Robolectric tests for the VIP membership section, run against the Device harness and its Backend
 * with the demo member's phone number. Helpers build up in order: askForCode asks the backend to
 * send a code, logIn types the code the backend recorded and verifies it, and openVip leaves and
 * reopens the section so the app re-decides between the login screen and the venue list. Tests
 * then cover the venue list, the login interval stored in shared preferences, a wrong code and
 * ended sessions, availing an offer, surviving activity recreation, a failing history load, and
 * the profile and logout.
 */
package com.galnevel.sections.vip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import backend.VipRoutes;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP membership: the demo member (+1 5550101, Gold, VIP at Harbour Pier only) logs in
 * with the code the backend sends by SMS, picks the venue, avails an offer, reads the history and
 * the profile, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VipTest {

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
        // setUp ends on the VIP section's first screen, so every test starts there logged out.
        device.tap("More");
        device.tap("VIP");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Casts the found view to TextView, so an id naming any other kind of view fails with a
     * ClassCastException instead of returning text.
     */
    private String text(String id) {
        return ((TextView) device.find(id, false)).getText().toString();
    }

    /**
     * The number is typed without a country code, and the last tap makes the backend send the code
     * that logIn later reads.
     */
    private void askForCode() {
        device.tap("frag_login_vip_btn_enter");
        device.type("frag_login_sinfini_et_phone", "5550101");
        device.tap("frag_login_sinfini_btn");
    }

    /**
     * Must follow askForCode in the same test, because otpSentTo reads the code the backend
     * recorded for that number, so no code value is fixed in the test.
     */
    private void logIn() {
        askForCode();
        device.type("etOtp", VipRoutes.otpSentTo(backend, "5550101"));
        device.tap("frag_otp_sinfini_btn_verify");
    }

    /**
     * Leaving and reopening makes the app check its stored login again, which is what the interval
     * and session tests depend on.
     */
    private void openVip() {
        device.back();
        device.tap("More");
        device.tap("VIP");
    }

    @Test
    public void aMemberLogsInWithTheCodeSentByTextAndSeesTheVipVenues() {
        WebView description = (WebView) device.find("frag_login_vip_web_view_description", false);
        // getLastLoadData returns what was handed to the WebView through loadData, so this checks
        // the description HTML the screen loaded.
        assertTrue(shadowOf(description).getLastLoadData().data.contains("VIP membership"));
        logIn();
        assertEquals("Select Location", text("titleTV"));
        assertEquals("Gold", text("view_vip_snapshot_membership"));
        String venues = device.texts();
        // The venue text is the failure message; the member must see only Harbour Pier and not
        // Downtown.
        assertTrue(venues, venues.contains("Harbour Pier") && !venues.contains("Downtown"));
    }

    @Test
    public void aSecondVisitWithinTheAuthIntervalNeedsNoCodeAndOnePastItAsksAgain() {
        logIn();
        openVip();
        assertEquals("Select Location", text("titleTV"));
        // Exactly one send_otp call proves that the second visit reused the stored login instead
        // of asking for a new code.
        assertEquals(1, backend.calls.stream().filter(path -> path.equals("/v1/fans/send_otp.json")).count());
        // the last login, as the app stored it, is now an hour and a second (the interval) ago
        device.app().getSharedPreferences("GALNEVEL_APP_DATA", 0).edit()
                .putLong("vip_user_last_login", System.currentTimeMillis() / 1000 - 3601).commit();
        // The value is in seconds, since currentTimeMillis is divided by 1000, so 3601 lands one
        // second past a 3600-second interval.
        openVip();
        assertNotNull(device.find("frag_login_vip_btn_enter", false));
        assertFalse(device.texts().contains("Harbour Pier"));
    }

    @Test
    public void aWrongCodeAndAnEndedSessionAreRefused() {
        askForCode();
        // Picks a code that surely differs from the one sent: if the sent code is 0000 it types
        // 1111, otherwise 0000.
        device.type("etOtp", "0000".equals(VipRoutes.otpSentTo(backend, "5550101")) ? "1111" : "0000");
        device.tap("frag_otp_sinfini_btn_verify");
        assertEquals("The code is not right.", text("view_action_msg"));
        device.tap("view_action_close");
        device.tap("VIP");
        logIn();
        // The backend now refuses the session while the app still holds its login, so reopening
        // the section must show the expiry message.
        VipRoutes.endSessions(backend);
        openVip();
        assertTrue(device.texts().contains("Look like your session has been expired please Verify Again.."));
        device.tap("OK");
        device.tap("More");
        device.tap("VIP");
        // The enter button is back after the expiry message, so the app dropped its stored login.
        assertNotNull(device.find("frag_login_vip_btn_enter", false));
    }

    @Test
    public void anOfferAvailedAtTheVenueShowsTheMemberQrAndIsInTheHistory() {
        logIn();
        device.tap("Harbour Pier");
        device.tap("Welcome drink");
        // the offer stays shown when the screen turns
        device.top().recreate();
        // settle lets the recreated activity finish its pending work, so the restored dialog is on
        // screen before its title is read.
        device.settle();
        assertEquals("Welcome drink", text("dialog_vip_title"));
        device.tap("dialog_vip_detail_btn_ok");
        assertEquals("Welcome drink is yours: show this to the staff.", text("view_vip_redeem_msg"));
        assertEquals("Harbour Pier", text("view_vip_redeem_location"));
        assertNotNull(((ImageView) device.find("view_vip_redeem_member_qr", false)).getDrawable());
        // The transaction id from the redeem screen is kept and must match the history entry's id
        // later.
        String txn = text("view_vip_redeem_txnid");
        device.tap("view_vip_redeem_close");
        device.tap("rightRelativeLayout/0");
        device.tap("Transaction History");
        device.tap("Welcome drink");
        assertEquals("Harbour Pier", text("dialog_vip_history_location"));
        assertEquals(txn, text("dialog_vip_history_id"));
    }

    /** The welcome drink availed at Harbour Pier, and the transaction history that lists it. */
    private void availAndOpenTheHistory() {
        logIn();
        device.tap("Harbour Pier");
        device.tap("Welcome drink");
        device.tap("dialog_vip_detail_btn_ok");
        device.tap("view_vip_redeem_close");
        device.tap("rightRelativeLayout/0");
        device.tap("Transaction History");
    }

    /**
     * True while the SwipeRefreshLayout still shows its refresh indicator.
     */
    private boolean spinning(String id) {
        return ((SwipeRefreshLayout) device.find(id, false)).isRefreshing();
    }

    @Test
    public void anAvailedOffersDetailStaysShownWhenTheScreenTurns() {
        availAndOpenTheHistory();
        device.tap("Welcome drink");
        device.top().recreate();
        device.settle();
        assertEquals("Harbour Pier", text("dialog_vip_history_location"));
    }

    @Test
    public void aHistoryThatCannotLoadStopsSpinningAndSaysWhy() {
        availAndOpenTheHistory();
        // the membership service forgets the app's access token, as at its restart
        backend.expireTokens();
        device.tap("Welcome drink");
        // After the failed load, the detail list must have stopped its indicator, and the error
        // text must be shown.
        assertFalse(spinning("layout_generic_list_swipe_refresh"));
        assertTrue(device.texts().contains("Unauthorized"));
        device.tap("dialog_vip_history_btn_cancel");
        // Pulling refreshes the history list itself, which meets the same expired token and must
        // also stop spinning.
        device.pull();
        assertFalse(spinning("wallet_history_swipe_refresh"));
        assertTrue(device.texts().contains("Unauthorized"));
    }

    @Test
    public void anAvailedOffersDetailClosedBeforeItsListCameDoesNotCrash() {
        availAndOpenTheHistory();
        device.tap("Welcome drink");
        // the list pulled down, and the dialog closed before the answer
        ((VipAvailedOfferDetailDialogue) ((FragmentActivity) device.top()).getSupportFragmentManager()
                .findFragmentByTag("VIP_SPECIFIC_HISTORY")).onRefresh();
        // performClick dismisses the dialog at once, while the refresh just started is still
        // waiting for its answer.
        device.find("dialog_vip_history_btn_cancel", false).performClick();
        device.settle();
        // The answer arrives after the dismissal; still reading the history title shows the late
        // answer did not crash the screen.
        assertEquals("Transaction History", text("titleTV"));
    }

    @Test
    public void theProfileShowsTheMemberQrAndLogoutEndsTheVipSession() {
        logIn();
        device.tap("Harbour Pier");
        device.tap("rightRelativeLayout/0");
        device.tap("My VIP Profile");
        assertEquals("Membership ID : VIP-0042", text("frag_profile_vip_mem_id"));
        assertNotNull(((ImageView) device.find("frag_profile_vip_qr", false)).getDrawable());
        device.back();
        device.tap("rightRelativeLayout/0");
        device.tap("Logout");
        assertTrue(device.texts().contains("You have been logged out."));
        device.tap("More");
        device.tap("VIP");
        // After logout the section opens on the enter button again, so the VIP login was cleared.
        assertNotNull(device.find("frag_login_vip_btn_enter", false));
    }
}
