/*
 * Walks the whole reset flow with the backend's demo fan: request a code, enter the code the
 * backend recorded for the address, set a new password, then log in with it. The home screen's
 * event text and the Profile entry show that the login with the new password succeeded.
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

/** Forgot password, verify the emailed code, set a new password and log in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserForgotPasswordTest {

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
    public void aNewPasswordIsSetAfterTheEmailedCode() {
        device.tap("Login");
        device.tap("button_forgot_password");
        device.type("frgt_pass_et_user_id", "fan@demo.test");
        device.tap("frgt_pass_btn_submit");
        // The code is read from the backend's record of what it sent to the address, so no mailbox
        // is needed.
        device.type("etOtp", UserRoutes.otpSentTo(backend, "fan@demo.test"));
        device.tap("otp_btn_verify");
        device.type("verify_et_enter_pass", "newpass9");
        // Both fields hold the same password, so the new password passes the match check.
        device.type("verify_et_verify_pass", "newpass9");
        device.tap("verify_btn_submit");
        // After the new password is set the login screen is shown, and the login must work with
        // the new password.
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "newpass9");
        device.tap("login_btn_login");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        assertTrue(device.texts().contains("Profile"));
    }
}
