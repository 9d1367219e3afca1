package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/** U1: log in with email and password from the top bar's login button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserLoginTest {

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

    private void logIn(String email, String password) {
        device.tap("Login");
        device.type("login_et_user_id", email);
        device.type("login_et_user_password", password);
        device.tap("login_btn_login");
    }

    @Test
    public void theDemoFanLogsIn() {
        logIn("fan@demo.test", "secret1");
        // back home, where the top bar's login button now opens the profile
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        assertTrue(device.texts().contains("Profile"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("fan@demo.test", "wrong");
        assertTrue(device.texts().contains("Error in Login!"));
        assertTrue(device.texts().contains("Wrong email or password"));
    }
}
