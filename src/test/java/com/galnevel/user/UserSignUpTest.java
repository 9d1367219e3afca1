/*
 * setUp only connects, so a test can change the backend's settings before it launches the app. The
 * sign-up helper fills the same form each time, with the chosen field carrying an email address or
 * a mobile number, and the code is read from what the backend recorded as sent. The mobile test
 * waits out the code screen's countdown before asking for the code by a voice call.
 */
package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.UserRoutes;
import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Sign up with email and password, verify the emailed code, and be logged in; sign up with a
 * mobile number and get the code by a voice call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserSignUpTest {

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

    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    /**
     * Field names the input that carries the id: the email field or the phone field, whichever the
     * sign-up mode shows.
     */
    private void signUp(String field, String id) {
        device.tap("Login");
        device.tap("login_btn_signup");
        device.type("signup_et_fname", "Ann");
        device.type("signup_et_lname", "Lee");
        device.type(field, id);
        device.type("signup_et_passw", "pass123");
        device.type("signup_et_passw_confirm", "pass123");
        device.tap("signup_btn_create");
    }

    @Test
    public void aNewFanSignsUpAndVerifiesTheEmailedCode() {
        launch();
        signUp("signup_et_email", "ann@demo.test");
        // A new email address leads to the code screen rather than straight into the app.
        assertTrue(device.find("etOtp", true) != null);
        device.type("etOtp", UserRoutes.otpSentTo(backend, "ann@demo.test"));
        device.tap("otp_btn_verify");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        assertTrue(device.texts().contains("Profile"));
    }

    @Test
    public void aRegisteredEmailIsRefused() {
        launch();
        signUp("signup_et_email", "fan@demo.test");
        // An address the backend already holds is refused on sign-up.
        assertTrue(device.texts().contains("This email is already registered"));
    }

    @Test
    public void aVoiceCallGivesTheCodeOfAMobileSignUp() {
        // Phone sign-up on and email off, with the voice call enabled, all set before the launch
        // so the form shows the phone field.
        backend.set("MobappSetting.is_phone", "1");
        backend.set("MobappSetting.is_email", "0");
        backend.set("MobappSetting.is_voice_call_enabled", "true");
        launch();
        signUp("signup_et_phone", "5550123");
        // the retry rows show when the code screen's 20-second countdown is over
        for (long end = System.currentTimeMillis() + 40000; device.find("resend_overlay", false) != null
                && System.currentTimeMillis() < end; ) {
            // Each settle lets queued work run; the loop stops when the overlay is gone or after
            // 40 seconds of real time, twice the countdown.
            device.settle();
        }
        device.tap("Get a call");
        assertTrue(device.texts().contains("We are calling 5550123 to read out your code"));
        // The code the backend recorded for the number, the same one the call reads out.
        device.type("etOtp", UserRoutes.otpSentTo(backend, "5550123"));
        device.tap("otp_btn_verify");
        assertTrue(device.texts().contains("Profile"));
    }
}
