/*
 * setUp turns mobile verification on before launching, so an unverified fan meets the code screen.
 * The test opens the Card section logged out, logs in an unverified account, and is sent to the
 * code screen; leaving it and opening Card again leads back there. A wrong code is refused, the
 * right one sets mobile_verified on the backend, and the card then opens.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * With mobile verification on, a fan whose mobile isn't verified is sent to the code screen
 * after the login and by every login-required section until the code is verified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserVerifyTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        backend.set("MobappSetting.enable_mobile_verification", "1");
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
    public void theMobileIsVerifiedBeforeTheCardOpens() {
        // The path starts with the seed's fans key, so it changes entry 1 of the seed's fans
        // array, the same object the backend serves; the double space must show as one in the
        // greeting.
        backend.set("fans.1.name", "Nia  New");
        device.tap("More");
        device.tap("Card");
        // Card needs a login: the OK leads to the login form.
        device.tap("OK");
        device.type("login_et_user_id", "new@demo.test");
        device.type("login_et_user_password", "secret3");
        device.tap("login_btn_login");
        // Right after the login the code screen is shown instead of the card.
        assertNotNull(device.find("otp_btn_send", false));
        assertTrue(device.texts().contains("Hi Nia New, please verify"));
        // Leaving the code screen without verifying does not let the section open: Card leads back
        // to the code screen.
        device.back();
        device.tap("More");
        device.tap("Card");
        assertNotNull(device.find("otp_btn_send", false));
        device.tap("otp_btn_send");
        // The code the backend recorded as sent to the fan's mobile number.
        String code = UserRoutes.otpSentTo(backend, "5550103");
        // A wrong code built from the right one: 0419 gives 0420, and 9999 wraps to 0000, so it
        // always differs and keeps four digits.
        device.type("etOtp", String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        device.tap("otp_btn_verify");
        assertTrue(device.texts().contains("The code is not right"));
        device.type("etOtp", code);
        device.tap("otp_btn_verify");
        // The backend records the verified mobile as "1", and the card now opens.
        assertEquals("1", UserRoutes.fanBy(backend, "email", "new@demo.test").get("mobile_verified").getAsString());
        assertTrue(device.texts().contains("Member since 2024"));
    }
}
