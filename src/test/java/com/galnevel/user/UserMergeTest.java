/*
 * setUp only connects and turns the merge settings on; the helper launches and logs in, so a test
 * can change more settings before the app first loads them. The email merge first shows that a
 * cancelled Facebook sign-in and a failed Twitter sign-in leave the merge screen in place, then
 * logs into a second account and checks the backend's points and records. The verification test
 * shows that merging is refused until the fan is verified.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * With merging allowed (email, Facebook, Twitter), the merge screen that follows the login
 * joins another account into the fan's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserMergeTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        // Set before the launch in the helper, so the app reads them with its first data.
        backend.set("MobappSetting.account_merge_allowed", "1");
        backend.set("MobappSetting.allow_merge_email", "1");
        backend.set("MobappSetting.allow_merge_fb", "1");
        backend.set("MobappSetting.allow_merge_twitter", "1");
        backend.set("MobappSetting.merge_account_message", "\"Merge your accounts to keep all your points\"");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Launching here rather than in setUp lets a test change settings first, as the verification
     * test does.
     */
    private void logIn(String email, String password) {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("Login");
        // The OK dismisses what the Login tap raises before the fields are filled.
        device.tap("OK");
        device.type("login_et_user_id", email);
        device.type("login_et_user_password", password);
        device.tap("login_btn_login");
    }

    @Test
    public void anEmailAccountIsMergedIn() {
        logIn("fan@demo.test", "secret1");
        // Facebook's sign-in screen, left with back, ends in a cancel and Twitter's in a failure:
        // the screen stays
        device.tap("fbButton");
        // Back leaves Facebook's sign-in screen, which ends as a cancel.
        device.back();
        device.tap("twitterButton");
        assertFalse(device.texts().contains("please wait..."));
        device.tap("emailButton");
        device.type("dialog_email_login_et_email", "sam@demo.test");
        device.type("dialog_email_login_et_password", "wrong");
        device.tap("dialog_email_login_btn_login");
        // A wrong password for the other account is refused in the dialog, which stays open for
        // another try.
        assertTrue(device.texts().contains("Wrong email or password"));
        device.type("dialog_email_login_et_password", "secret2");
        device.tap("dialog_email_login_btn_login");
        device.tap("mergeButton");
        assertTrue(device.texts().contains("Your accounts are merged: 120 points added"));
        // 320 is the fan's points after the merge: the 120 added means the fan had 200 before; the
        // merged account no longer exists on the backend.
        assertEquals(320, UserRoutes.fanBy(backend, "email", "fan@demo.test").get("points").getAsInt());
        assertNull(UserRoutes.fanBy(backend, "email", "sam@demo.test"));
    }

    @Test
    public void mergingWaitsForTheVerification() {
        // Turned on before the launch, so an unverified account must verify before merging.
        backend.set("MobappSetting.enable_mobile_verification", "1");
        logIn("new@demo.test", "secret3");
        // Skips the profile step that follows this account's login.
        device.tap("skip_profile");
        device.tap("Profile");
        device.tap("Merge Accounts");
        assertTrue(device.texts().contains("Please verify your email address or phone number first."));
        // No merge buttons are shown while verification is pending.
        assertNull(device.find("emailButton", false));
    }
}
