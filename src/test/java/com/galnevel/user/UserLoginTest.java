package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.UserTempSignupDataHolder;

import backend.Backend;
import backend.UserRoutes;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Log in with email and password from the top bar's login button. The Facebook and
 * Twitter buttons (social login on), whose sign-ins never succeed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserLoginTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        backend.set("MobappSetting.is_social_login", "1");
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

    @Test
    public void facebookAndTwitterSignInsFailAndTheFanStaysLoggedOut() {
        device.tap("Login");
        // Twitter's sign-in screen answers with a failure, Facebook's, left with back, with a
        // cancel: each answer takes the "please wait" loader away and leaves the login screen
        device.tap("button_login_twitter");
        assertFalse(device.texts().contains("please wait..."));
        device.tap("button_login_facebook");
        device.back();
        assertFalse(device.texts().contains("please wait..."));
        assertTrue(device.texts().contains("No account yet? Sign up"));
        assertFalse(backend.calls.contains("/v2/fans/make_account.json"));
        device.back();
        assertTrue(device.texts().contains("Login"));
    }

    @Test
    public void aFacebookFanIsStoredAfterASignIn() {
        device.tap("Login");
        // no sign-in succeeds here: the call the app makes after Facebook's success, with its id
        HolderActivity activity = (HolderActivity) device.top();
        activity.getUserController().updateUserOnCMSAfterSocialLogin(new UserTempSignupDataHolder().setFb_id("100200300")
                .setFirstName("Flo").setLastName("Book").setLoginMethod(UserTempSignupDataHolder.LoginMethod.FB), activity, null, null);
        device.settle();
        assertEquals("Flo Book", UserRoutes.fanBy(backend, "fb_id", "100200300").get("name").getAsString());
        assertTrue(device.texts().contains("Profile"));
    }
}
