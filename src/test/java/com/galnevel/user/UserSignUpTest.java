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

/** U3: sign up with email and password, verify the emailed code, and be logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserSignUpTest {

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

    private void signUp(String email) {
        device.tap("Login");
        device.tap("login_btn_signup");
        device.type("signup_et_fname", "Ann");
        device.type("signup_et_lname", "Lee");
        device.type("signup_et_email", email);
        device.type("signup_et_passw", "pass123");
        device.type("signup_et_passw_confirm", "pass123");
        device.tap("signup_btn_create");
    }

    @Test
    public void aNewFanSignsUpAndVerifiesTheEmailedCode() {
        signUp("ann@demo.test");
        assertTrue(device.find("etOtp", true) != null);
        device.type("etOtp", UserRoutes.otpSentTo(backend, "ann@demo.test"));
        device.tap("otp_btn_verify");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        assertTrue(device.texts().contains("Profile"));
    }

    @Test
    public void aRegisteredEmailIsRefused() {
        signUp("fan@demo.test");
        assertTrue(device.texts().contains("This email is already registered"));
    }
}
