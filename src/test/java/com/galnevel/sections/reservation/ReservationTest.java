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
import static org.junit.Assert.assertTrue;

/**
 * Reservations (C16): after the login the fan picks a reservable location; its form opens filled
 * from the profile, and the reservation sent from it is held by the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ReservationTest {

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
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void aReservationIsSentFromTheFormFilledAfterTheLogin() {
        device.tap("More");
        device.tap("Reservations");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        device.tap("Downtown");
        String screen = device.texts();
        assertTrue(screen, screen.contains("Downtown") && screen.contains("Demo Fan") && screen.contains("Reserve"));
        // lunch tomorrow at 12:30, for two, for a birthday
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        device.tap("datePickerButton");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        device.tap("OK");
        device.tap("timePickerButton");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(12, 30);
        device.tap("OK");
        device.tap("specialOccasionSpinnerLL");
        device.tap("Birthday");
        device.tap("numberOfPeopleSpinnerLL");
        device.tap("2");
        device.tap("reserveButton");
        assertTrue(device.texts().contains("Reservation received"));
        Map<String, String> held = backend.reservations.get(0);
        assertEquals("1", held.get("location_id"));
        assertTrue(held.get("date_of_reservation"), held.get("date_of_reservation").endsWith(" 12:30:00"));
        assertEquals("2", held.get("no_of_persons"));
        assertEquals("Birthday", held.get("occasion"));
    }
}
