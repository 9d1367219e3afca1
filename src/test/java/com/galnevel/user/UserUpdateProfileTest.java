/*
 * setUp logs the demo fan in through the top bar, and each test opens the profile editor from the
 * profile. The name test saves a new first name and checks the full name on the profile. The photo
 * test picks an image, then takes one through the camera after granting its permission, counts the
 * uploads the backend recorded, and checks that the profile loads its photo from the backend.
 */
package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import android.widget.ImageView;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The logged-in fan changes the first name, and the photo; the profile then shows the new
 * name, and the photo from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserUpdateProfileTest {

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
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void aNewFirstNameIsSaved() {
        device.tap("Profile");
        device.tap("Edit profile");
        // The action button is tapped once before typing and once after, and the name is only
        // checked once it is saved.
        device.tap("update_profile_btn_action");
        device.type("update_profile_et_fname", "Dana");
        device.tap("update_profile_btn_action");
        device.tap("Profile");
        // The new first name next to the last name, which was not changed.
        assertTrue(device.texts().contains("Dana Fan"));
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
        device.tap("Profile");
        device.tap("Edit profile");
        device.tap("update_profile_img");
        device.tap("Pick from gallery");
        // A solid colour stands for the chosen image, which is then cropped and uploaded.
        device.pick("#1E88E5");
        device.tap("OK");
        assertTrue(device.texts().contains("Photo uploaded."));
        device.tap("update_profile_img");
        device.tap("Take a picture");
        // The camera asks for its permission before a picture can be taken.
        device.permissions(true);
        device.pick("#43A047");
        device.tap("OK");
        // Both photos, from the gallery and from the camera, go through the upload call, so it is
        // recorded twice.
        assertEquals(2, Collections.frequency(backend.calls, "/fans/aws_upload.json"));
        // Cleared so that only the calls made after going back are seen.
        backend.calls.clear();
        device.back();
        // The profile fetches the photo by this path; with no route for it, the backend serves
        // /img/ paths from its own image files.
        assertTrue(backend.calls.contains("/img/fan.jpg"));
        assertNotNull(((ImageView) device.find("frag_profile_img", false)).getDrawable());
    }
}
