/*
 * Exercises the holder's jobs end to end through the Device. Sharing and rating reach the outside
 * as intents, scanned texts are either looked up or redeemed as points, the form button and the
 * fan wall go through the login, and two bar layouts bind their grid cells. setUp only connects,
 * so each test may set Backend fields before start() launches the app and grants prompts. The
 * helpers tap by label or view name, so they must be called on a screen where those targets are
 * shown.
 */
package com.galnevel.client;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.customize.bottombar.GridFragment;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.customize.singlerowslider.GridFragmentSingleRowSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shell's jobs: share and rate the app, scan a QR code (a link the
 * backend looks up, or a points code), the form button, and re-opening the section a fan of
 * another group was heading to once that group's app data is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HolderJobsTest {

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
        grant();
    }

    private void grant() {
        // Answers each pending prompt with a grant until none is asked; scanFromTheTab calls it
        // again after opening the scanner, which can ask for its own.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    private void logIn(String email, String password) {
        // Expects the login form to be on screen; the two fields and the button are found by their
        // view names.
        device.type("login_et_user_id", email);
        device.type("login_et_user_password", password);
        device.tap("login_btn_login");
    }

    private void scanFromTheTab(String text) {
        // Each scan goes through More and Scan, so it can follow any screen where the More tab is
        // visible.
        device.tap("More");
        device.tap("Scan");
        grant();
        device.scan(text);
    }

    private String lastShared() {
        // Takes the last intent sent outside the app, which must be a chooser; the shared text is
        // the EXTRA_TEXT of the intent wrapped inside it. This throws an index error if nothing
        // was sent.
        Intent chooser = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theShareTabAndHomesShareButtonShareTheAppsTextAndStoreLink() {
        start();
        device.tap("More");
        device.tap("Share");
        String shared = lastShared();
        assertTrue(shared, shared.contains("Try the Galnevel demo app"));
        // The text carries both the promo line and the store link for the app's package.
        assertTrue(shared, shared.contains("https://play.google.com/store/apps/details?id=com.galnevel.submerge"));
        device.tap("Home");
        device.tap("shareLayout");
        // Home's share button adds a second outside intent, and it carries the same text as the
        // tab's.
        assertEquals(2, device.outside.size());
        assertEquals(shared, lastShared());
    }

    @Test
    public void rateOpensTheStorePageAndLaterClosesTheDialog() {
        start();
        device.tap("More");
        device.tap("Rate us");
        device.tap("Rate it");
        // Rate it sends a market details link and closes the dialog, which the missing btn_rate_it
        // confirms.
        assertEquals("market://details?id=com.galnevel.submerge", device.outside.get(0).getDataString());
        assertNull(device.find("btn_rate_it", false));
        device.tap("More");
        device.tap("Rate us");
        device.tap("Remind me later");
        assertNull(device.find("btn_rate_it", false));
        // Remind me later closes the dialog without sending anything, so the outside list still
        // holds only the one intent.
        assertEquals(1, device.outside.size());
    }

    @Test
    public void aScannedLinkShowsWhatTheBackendHasForIt() {
        start();
        // Four scans cover the lookup's answers: a message in a dialog, a web link that is opened,
        // a news item in its detail web view, and an unknown code that only raises a toast.
        scanFromTheTab("https://qr.demo.example/welcome");
        assertTrue(device.texts().contains("Welcome aboard! Show this at the bar for a free drink."));
        device.tap("OK");
        scanFromTheTab("https://qr.demo.example/menu");
        assertTrue(device.texts().contains("https://www.demo.example/menu"));
        device.back();
        scanFromTheTab("https://qr.demo.example/festival");
        assertTrue(device.find("WebView_newsDetails", false) != null);
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        device.back();
        scanFromTheTab("https://qr.demo.example/unknown");
        assertTrue(device.texts().contains("Toast \"This QR code is not known.\""));
    }

    @Test
    public void aScannedPointsCodeNeedsALoginAndAddsItsPointsOnce() {
        start();
        // Before the login the points code gets only the login prompt; OK and Login then lead to
        // the form.
        scanFromTheTab("PTS-QR-25");
        assertTrue(device.texts().contains("Please log in to use this feature."));
        device.tap("OK");
        device.tap("Login");
        logIn("fan@demo.test", "secret1");
        scanFromTheTab("PTS-QR-25");
        assertTrue(device.texts().contains("You earned 25 points"));
        device.tap("Loving it");
        // A second scan of the same code is turned away, so the points are added only once.
        scanFromTheTab("PTS-QR-25");
        assertTrue(device.texts().contains("You have already scanned this code."));
        device.tap("Profile");
        // The profile's 225 includes the 25 just earned, added a single time.
        assertTrue(device.texts().contains("225 POINTS"));
    }

    @Test
    public void theScannerAsTheFirstSectionLooksUpWhatItReads() {
        // Overrides the first tab's id and name before launch; the barcode view being found shows
        // that the scanner then opens first, with no tap.
        backend.set("Apptab.0.tab_id", "30");
        backend.set("Apptab.0.tabCustomName", "\"Scan\"");
        start();
        assertTrue(device.find("open_qr_scanner_barcode_view", false) != null);
        device.scan("https://qr.demo.example/welcome");
        assertTrue(device.texts().contains("Welcome aboard! Show this at the bar for a free drink."));
    }

    @Test
    public void theFormButtonOpensTheFormAfterTheLogin() {
        start();
        // The fab asks for the login first; OK opens the login form that logIn fills.
        device.tap("fab");
        device.tap("OK");
        logIn("fan@demo.test", "secret1");
        assertTrue(device.texts().contains("Fill Up The Form"));
        String url = ((WebView) device.find("webview", false)).getUrl();
        // Only the scheme is checked, so the form's exact address can change without breaking the
        // test.
        assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void aFanOfAnotherGroupGetsItsDataAndTheSectionReopens() {
        start();
        // Keeps the first holder so the test can show that a login by a member of another group
        // replaces it.
        HolderActivity before = (HolderActivity) device.top();
        device.tap("More");
        device.tap("Fan wall");
        device.tap("OK");
        logIn("member@demo.test", "secret3");
        assertNotSame(before, device.top());
        // Two downloads of the app data: the one at start and the one for the other group's data
        // after the login.
        assertEquals(2, Collections.frequency(backend.calls, "/mobapps/api.json"));
        assertTrue(device.texts().contains("Members' wall"));
        // The wall reopens on its own with that group's title and post, with no further tap.
        assertTrue(device.texts().contains("Great gig at the harbour last night!"));
    }

    @Test
    public void theStandaloneCoachMarksCheckInArrowStaysOnTheScreen() {
        start();
        // Builds the dialog directly on the holder with a full-screen theme rather than waiting
        // for the app to show it.
        CoachMarkDialog marks = new CoachMarkDialog(device.top(), android.R.style.Theme_NoTitleBar_Fullscreen);
        marks.show();
        device.settle();
        // the first tap shows the login mark, the second the check-in mark
        marks.findViewById(R.id.coachMarkView).performClick();
        marks.findViewById(R.id.coachMarkView).performClick();
        // The arrow's bottom margin must stay under the display height, or the arrow would be
        // pushed off the screen.
        int height = device.top().getWindowManager().getDefaultDisplay().getHeight();
        android.widget.LinearLayout.LayoutParams arrow = (android.widget.LinearLayout.LayoutParams) marks.findViewById(R.id.bottomScrollerArrowPointerIV).getLayoutParams();
        assertTrue(arrow.bottomMargin + " of " + height, arrow.bottomMargin < height);
    }

    @Test
    public void theTwoRowBarsFirstCellShowsItsOwnTabInAViewThatHeldAnother() {
        // Layout 4 is the one these tests treat as the two-row bar; its first page's adapter and
        // grid are checked.
        backend.set("MobappSetting.layout_id", "4");
        start();
        GridFragment page = bar().gridFragmentsList.get(0);
        assertEquals("Home", firstCellTitleInAViewThatHeldTheSecond(page.mGridAdapter, page.mGridView));
    }

    @Test
    public void theSingleRowBarsFirstCellShowsItsOwnTabInAViewThatHeldAnother() {
        backend.set("MobappSetting.layout_id", "6");
        start();
        GridFragmentSingleRowSlider page = bar().gridFragmentsListSingleRowSlider.get(0);
        assertEquals("Home", firstCellTitleInAViewThatHeldTheSecond(page.mGridAdapter, page.mGridView));
    }

    private PagerWithGridFragment bar() {
        // Both bar layouts are reached under the bottomTwoRowSlider fragment id, and the cast
        // needs the holder on top.
        return (PagerWithGridFragment) ((HolderActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
    }

    /** The grid's first cell, bound into the view that the second cell was bound into before. */
    private static String firstCellTitleInAViewThatHeldTheSecond(BaseAdapter adapter, GridView grid) {
        // Gets a view for cell 1 and passes it as the convertView for cell 0. The recycled view
        // must then show cell 0's own title, Home, and not the title it held before.
        View cell = adapter.getView(0, adapter.getView(1, null, grid), grid);
        return ((TextView) cell.findViewById(R.id.TextView_tabButtonTitle)).getText().toString();
    }
}
