/*
 * Robolectric tests for the Rewards section with the wallet off, and for the Activities screen, as
 * the demo fan with 200 points. setUp only connects the Device to a fresh Backend without
 * launching, so a test can change backend data first and then call launch or openRewards. Tests
 * check balances after scanning a points code, redeeming at one or more outlets, and sharing the
 * app, plus the interval leaderboard, the wallet-on switch, and a redeem whose answer arrives
 * while the activity is stopped.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
 * Spend-based loyalty (the Rewards section with the wallet off, as the demo app
 * has it) and activities: the demo fan (200 points) sees the balance and the leaderboard,
 * scans a points code (PTS-QR-25), redeems a reward, and earns points by sharing the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SpendLoyaltyTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The app is not launched here, because some tests must set backend values before launch.
        device = new Device();
        backend = device.connect();
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Same launch as in the other section tests, granting each permission prompt in turn.
     */
    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    /** Opens the Rewards section and logs in at its gate. */
    private void openRewards() {
        launch();
        device.tap("More");
        device.tap("Rewards");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    private String text(String id) {
        return ((TextView) device.find(id, false)).getText().toString();
    }

    @Test
    public void theBalanceAndTheLeaderboardByInterval() {
        openRewards();
        assertEquals("200", text("totalPointsTV"));
        device.tap("Leaderboard");
        device.tap("Weekly");
        String week = device.texts();
        // The weekly board lists Sam Friend but not the demo fan, while the all-time board ranks
        // the demo fan first.
        assertTrue(week, week.contains("Sam Friend") && !week.contains("Demo Fan"));
        device.tap("All Time");
        String all = device.texts();
        assertTrue(all, all.contains("Demo Fan") && all.contains("Your Rank\n1"));
    }

    @Test
    public void aScannedCodeEarnsPointsOnce() {
        openRewards();
        device.tap("Scan to earn");
        device.permissions(true);
        device.scan("PTS-QR-25");
        assertEquals("25", text("earnedValueTV"));
        device.tap("pointsButton");
        // Accepting the scanned 25 points raises the total from 200 to 225.
        assertEquals("225", text("totalPointsTV"));
        device.tap("Scan to earn");
        device.scan("PTS-QR-25");
        assertTrue(device.texts().contains("You have already scanned this code."));
        // The second scan of the same code is refused and the total stays 225.
        assertEquals("225", text("totalPointsTV"));
    }

    @Test
    public void aRewardIsRedeemedAtAnOutletButNotTwiceWithin15Seconds() {
        openRewards();
        device.tap("Redeem");
        device.tap("Dinner for two");
        // Dinner for two costs more than the 200 points held.
        assertTrue(device.texts().contains("not enough for this offer"));
        device.tap("Free coffee");
        device.tap("redeemTV");
        device.tap("Downtown");
        String congrats = device.texts();
        assertTrue(congrats, congrats.contains("Congratulations!") && congrats.contains("At Downtown, Main"));
        device.back();
        device.tap("redeemTV");
        device.tap("Downtown");
        // The same redeem right after the first one is refused with the wait message.
        assertTrue(device.texts().contains("before redeeming again"));
        device.back();
        device.back();
        device.tap("Points");
        // Only the first redemption took points: 200 - 50 = 150.
        assertEquals("150", text("totalPointsTV"));
    }

    @Test
    public void atTheOnlyOutletARewardIsRedeemedDirectly() {
        // Setting the second location to null leaves a single outlet, so the redeem tap goes ahead
        // at Downtown with no outlet list.
        backend.set("Apptab.11.Location.1", "null");
        openRewards();
        device.tap("Redeem");
        device.tap("Free coffee");
        device.tap("redeemTV");
        String congrats = device.texts();
        assertTrue(congrats, congrats.contains("Congratulations!") && congrats.contains("At Downtown, Main"));
    }

    @Test
    public void sharingTheAppEarnsItsPoints() {
        launch();
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        device.tap("More");
        device.tap("Activities");
        assertEquals("200", text("tv_total_point_value"));
        // a check-in needs the Facebook sign-in, which the demo fan hasn't
        device.tap("Check in");
        device.tap("Share the app");
        // The screen text records that a chooser intent was sent outside the app.
        assertTrue(device.screen().contains("outside the app: Intent { act=android.intent.action.CHOOSER"));
        // The first intent sent outside is the chooser, and the shared text is read from the
        // intent it wraps.
        String shared = ((Intent) device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("I just downloaded the Galnevel Demo app. Now on my Android device."));
        device.back();
        // Returning from the share saves the activity once with the backend.
        assertEquals(1, backend.calls.stream().filter(c -> c.equals("/activities/save_activity.json")).count());
        device.back();
        device.tap("Activities");
        // Reopening Activities shows the share's 10 points added: 200 + 10 = 210.
        assertEquals("210", text("tv_total_point_value"));
        device.tap("Post on the fan wall");
        assertTrue(device.texts().contains("Fan wall"));
    }

    @Test
    public void withTheWalletOnTheSectionOpensTheWalletDashboard() {
        // The value is the JSON string "1", quotes included, as the backend's data holds it.
        backend.set("MobappSetting.is_wallet", "\"1\"");
        openRewards();
        assertTrue(device.texts().contains("Current balance"));
    }

    @Test
    public void aRedeemAnsweredWhileTheAppIsInTheBackgroundShowsItsCongratsOnReturn() {
        openRewards();
        device.tap("Redeem");
        device.tap("Free coffee");
        device.tap("redeemTV");
        // the outlet is tapped; the app goes to the background before the answer comes, and back after it
        ((View) device.find("Downtown", false).getParent()).performClick();
        Activity activity = device.top();
        Instrumentation instrumentation = new Instrumentation();
        // Pause, state save and stop take the activity to the background as the app's leaving
        // would.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, new Bundle());
        instrumentation.callActivityOnStop(activity);
        // The redeem answer is delivered here, while the activity is stopped.
        device.settle();
        // Restart, start and resume bring the same activity back, and settle then lets it show the
        // congratulations it kept.
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        device.settle();
        String congrats = device.texts();
        assertTrue(congrats, congrats.contains("Congratulations!") && congrats.contains("At Downtown, Main"));
    }
}
