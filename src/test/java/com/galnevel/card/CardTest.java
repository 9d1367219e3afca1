/*
 * Drives the membership card from the More list through the login and checks the fan's details on
 * it afterwards; each test gets a new Device that setUp connects, launches and clears of
 * permission prompts, and that tearDown disconnects.
 */
package com.galnevel.card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Membership card: after the login the card shows the fan's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CardTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        // Loops because one launch may ask for more than one permission in turn, and each answer
        // is a grant.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void theCardShowsTheFanAfterTheLogin() {
        device.tap("More");
        device.tap("Card");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        String screen = device.texts();
        // The whole screen text is the failure message, so a miss shows what the card did display.
        assertTrue(screen, screen.contains("Demo Fan") && screen.contains("Member since 2020"));
    }
}
