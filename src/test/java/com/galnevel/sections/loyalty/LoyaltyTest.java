/*
 * Drives the Loyalty section through its punch-card flows: punches confirmed by a typed staff
 * code, by scanned codes or with no code at all, and punches stored offline that are posted later.
 * setUp only connects, so a test can change backend settings with backend.set before it calls
 * launch, which then accepts every permission prompt. openLoyalty passes the section's login gate
 * as the demo fan, punch taps numbered boxes and asks for validation, and typeCode answers the
 * code dialog.
 */
package com.galnevel.sections.loyalty;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galnevel.db.DBProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Punch cards and the punches counted offline: the demo fan collects the
 * five punches of Downtown's coffee card by the staff's code (1234), a scanned code or directly,
 * as the app's isQRCodeLoyalty setting says, and redeems the full card (code 4321).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LoyaltyTest {

    private Device device;
    private Backend backend;

    /**
     * Launch is left to each test so that its backend.set calls can come first.
     */
    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    private void login() {
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    /** Opens the section and logs in at its gate. */
    private void openLoyalty() {
        device.tap("More");
        device.tap("Loyalty");
        device.tap("OK");
        login();
    }

    /** Punches the card's boxes from..to on the screen, then asks for them to be validated. */
    private void punch(int from, int to) {
        // Both ends are included, so punch(3, 5) taps boxes 3, 4 and 5 and then taps Validate
        // once.
        for (int i = from; i <= to; i++) {
            device.tap(String.valueOf(i));
        }
        device.tap("Validate");
    }

    private void typeCode(String code) {
        device.type("Enter code", code);
        device.tap("Ok");
    }

    @Test
    public void punchesByCodeFillTheCardWhichIsRedeemedByCode() {
        launch();
        openLoyalty();
        assertFalse("only locations with punch cards", device.texts().contains("Harbour Pier"));
        device.tap("Downtown");
        String list = device.texts();
        assertTrue(list, list.contains("Coffee card"));
        assertFalse("an expired card is not listed", list.contains("Summer tea card"));
        device.tap("Coffee card");
        punch(1, 2);
        // A wrong code comes first and its error is checked. Cancel and a fresh Validate then
        // reopen the dialog for the right code.
        typeCode("9999");
        assertTrue(device.texts().contains("Incorrect code. Please enter correct code."));
        device.tap("Cancel");
        device.tap("Validate");
        typeCode("1234");
        assertTrue(device.texts().contains("Successfully validated punch card"));
        // The test leaves the card and opens it again, so the card is drawn afresh, and a held
        // punch no longer shows its number.
        device.back();
        device.tap("Coffee card");
        assertNull("two punches held", device.find("2", false));
        // Boxes 3 to 5 complete the five-box card, so their validation leads to the reward text.
        punch(3, 5);
        typeCode("1234");
        assertTrue(device.texts().contains("Enjoy a free coffee"));
        device.tap("Redeem offer");
        // The redeem dialog takes the 4321 code and confirms with OK, while the punch dialog uses
        // Ok.
        device.type("Enter code", "4321");
        device.tap("OK");
        assertTrue(device.texts().contains("Offer successfully redeemed."));
        device.tap("OK");
        device.tap("Coffee card");
        // Box 1 is labelled again after the redemption, which shows the card has started over.
        assertNotNull("the card starts again", device.find("1", false));
    }

    @Test
    public void scannedCodesPunchAndRedeem() {
        // The value is a JSON string literal, hence the escaped quotes, and "2" is the setting the
        // scanned-code flow below relies on.
        backend.set("MobappSetting.isQRCodeLoyalty", "\"2\"");
        launch();
        openLoyalty();
        device.tap("Downtown");
        device.tap("Coffee card");
        punch(1, 1);
        // Validation asks for a permission before scanning, and it is granted here so the scan can
        // go on.
        device.permissions(true);
        device.scan("0000");
        assertTrue(device.texts().contains("Wrong code."));
        // After the error for the wrong scan the test carries on from box 2 and fills the card
        // before it scans the right code.
        punch(2, 5);
        device.scan("1234");
        assertTrue(device.texts().contains("Enjoy a free coffee"));
        device.tap("Redeem offer");
        device.scan("4321");
        assertTrue(device.texts().contains("Your offer has been redeemed."));
    }

    @Test
    public void atTheOnlyLocationTheCardIsPunchedAndRedeemedDirectly() {
        // "5" gives direct punching with no code, and the null leaves Downtown as the only
        // location, so openLoyalty lands straight on its card list.
        backend.set("MobappSetting.isQRCodeLoyalty", "\"5\"");
        backend.set("Apptab.11.Location.1", "null");
        launch();
        openLoyalty();
        device.tap("Coffee card");
        punch(1, 5);
        assertTrue(device.texts().contains("Enjoy a free coffee"));
        device.tap("Redeem offer");
        // No code dialog comes in between, so the redemption succeeds on the tap alone.
        assertTrue(device.texts().contains("Offer successfully redeemed."));
    }

    @Test
    public void punchesCountedOfflineArePostedWhenHomeOpens() throws Exception {
        launch();
        // the app counted three punches of the coffee card (id 1) while offline
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        Field database = DBProvider.class.getDeclaredField("database");
        database.setAccessible(true);
        ContentValues row = new ContentValues();
        row.put("ID_PK", 1);
        row.put("APP_ID", 1001);
        row.put("USED_PUNCHES", 3);
        ((SQLiteDatabase) database.get(db)).insert("LOYALTIES", null, row);
        // The fan signs in before Home is opened, which is when the stored punches are posted.
        device.tap("Login");
        login();
        device.tap("Home");
        db.open();
        // No row left for app 1001 shows that the stored punches were taken out once they were
        // posted.
        assertEquals(0, db.getLoyaltyTableManager().ispunchcard("LOYALTIES", 1001).size());
        device.tap("More");
        device.tap("Loyalty");
        device.tap("Downtown");
        device.tap("Coffee card");
        // Three held punches mean boxes 1 to 3 are no longer labelled, so 3 is missing and 4 is
        // the next box.
        assertNull("three punches held", device.find("3", false));
        assertNotNull(device.find("4", false));
    }
}
