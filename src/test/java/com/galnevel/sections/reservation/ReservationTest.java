package com.galnevel.sections.reservation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Reservations (C16): after the login the fan picks a reservable location; its form opens, filled from the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ReservationTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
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
    public void theFormOpensFilledAfterTheLogin() {
        device.tap("More");
        device.tap("Reservations");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        device.tap("Downtown");
        String screen = device.texts();
        assertTrue(screen, screen.contains("Downtown") && screen.contains("Demo Fan") && screen.contains("Reserve"));
    }
}
