/*
 * Follows a reservation from the login to the backend. After the login gate the fan opens a
 * location's form, fills in date, time, occasion and party size and sends it, and the test reads
 * the fields the backend received. setUp only connects, so a test can reshape the locations with
 * backend.set before launchAndOpenReservationsLoggedIn starts the app, grants permissions and
 * signs in. pickLunchTomorrow sets the date and time dialogs through the latest-dialog handle,
 * then picks from the two spinners.
 */
package com.galnevel.sections.reservation;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reservations: after the login the fan picks a reservable location, or reaches the one
 * there is at once; its form opens filled from the profile, or with what the last reservation
 * sent, and the reservation sent from it is held by the backend; the next one waits 15 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ReservationTest {

    private Device device;
    private Backend backend;

    /**
     * The launch is left to the helper that each test calls, so any backend.set comes first.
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

    private void launchAndOpenReservationsLoggedIn() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("More");
        device.tap("Reservations");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    /** Lunch tomorrow at 12:30, for two, for a birthday. */
    private void pickLunchTomorrow() {
        // Tomorrow comes from the current clock, so the date is in the future on any run, and
        // Calendar rolls the month and year over, so 31 December gives 1 January of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The dialog's date is set directly, then confirmed with OK. MONTH is zero-based, which is
        // what DatePickerDialog.updateDate takes.
        device.tap("datePickerButton");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        device.tap("OK");
        // 12:30 is given in 24-hour form, so the date that is sent ends in 12:30:00.
        device.tap("timePickerButton");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(12, 30);
        device.tap("OK");
        // Each spinner opens through its layout id and closes when the option's label is tapped.
        device.tap("specialOccasionSpinnerLL");
        device.tap("Birthday");
        device.tap("numberOfPeopleSpinnerLL");
        device.tap("2");
    }

    @Test
    public void aReservationIsSentFromTheFormFilledAfterTheLogin() {
        launchAndOpenReservationsLoggedIn();
        device.tap("Downtown");
        String screen = device.texts();
        // The form opens filled from the demo fan's profile, hence Demo Fan.
        assertTrue(screen, screen.contains("Downtown") && screen.contains("Demo Fan") && screen.contains("Reserve"));
        pickLunchTomorrow();
        // the time picker opened again and cancelled keeps the time picked
        device.tap("timePickerButton");
        // Cancel must leave 12:30 in place, which the date_of_reservation check below confirms.
        device.tap("Cancel");
        device.type("specialInstructionsEdit", "Window table");
        device.tap("reserveButton");
        screen = device.texts();
        assertTrue(screen, screen.contains("Reservation requested") && screen.contains("Reservation received"));
        // The first reservation held carries Downtown's location_id 1 and the profile's name,
        // phone, country code and email.
        Map<String, String> held = backend.reservations.get(0);
        assertEquals("1", held.get("location_id"));
        assertEquals("Demo Fan", held.get("name"));
        assertEquals("5550101", held.get("phone"));
        assertEquals("+1", held.get("countrycode"));
        assertEquals("fan@demo.test", held.get("email"));
        // Only the time part is checked, because the date depends on the day the test runs.
        assertTrue(held.get("date_of_reservation"), held.get("date_of_reservation").endsWith(" 12:30:00"));
        assertEquals("2", held.get("no_of_persons"));
        assertEquals("Birthday", held.get("occasion"));
        assertEquals("Window table", held.get("special_instructions"));
        device.tap("Add to calendar");
        // Add to calendar sends an EDIT intent for a calendar event outside the app, which shows
        // in the screen dump.
        assertTrue(device.screen().contains("outside the app: Intent { act=android.intent.action.EDIT typ=vnd.android.cursor.item/event"));
        // back at the list, a second reservation within 15 s is held back
        device.tap("Downtown");
        // Opening Downtown again within 15 seconds shows the wait message and no reserve button.
        assertTrue(device.texts().contains("before reserving again."));
        assertNull(device.find("reserveButton", false));
    }

    @Test
    public void theOneReservableLocationOpensAtOnceAndItsFormRemembersTheLastDetailsSent() {
        // The null leaves Downtown as the only reservable location, so its form opens at once
        // after the login.
        backend.set("Apptab.11.Location.1", "null");
        launchAndOpenReservationsLoggedIn();
        assertTrue(device.texts().contains("Downtown"));
        // An empty name is refused with a message, and the backend holds no reservation yet.
        device.type("nameEdit", "");
        device.tap("reserveButton");
        assertTrue(device.texts().contains("Please enter your name."));
        assertTrue(backend.reservations.isEmpty());
        device.type("nameEdit", "Sam Guest");
        device.type("phoneEdit", "5550199");
        device.type("emailAdress", "sam@guest.test");
        pickLunchTomorrow();
        device.tap("reserveButton");
        // OK dismisses the confirmation, and the backend holds the details typed over the profile
        // ones.
        device.tap("OK");
        assertEquals("Sam Guest", backend.reservations.get(0).get("name"));
        // Opening the section again shows the form filled with the last details sent, not with the
        // profile.
        device.tap("More");
        device.tap("Reservations");
        String screen = device.texts();
        assertTrue(screen, screen.contains("Sam Guest") && screen.contains("5550199") && screen.contains("sam@guest.test"));
        assertFalse(screen, screen.contains("Demo Fan"));
    }
}
