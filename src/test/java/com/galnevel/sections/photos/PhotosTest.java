/*
 * Opens the Photos section under More, taps the first album image, and checks that the gallery
 * pager appears with the caption Harbour at dusk. Each test gets a freshly connected and launched
 * device with its permissions granted.
 */
package com.galnevel.sections.photos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Photos: an album opens in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PhotosTest {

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
    public void anAlbumOpensInTheGallery() {
        device.tap("More");
        device.tap("Photos");
        // The album is reached through the id of its grid image, not through a title.
        device.tap("photo_grid_fragment_image");
        assertTrue(device.texts().contains("Harbour at dusk"));
        assertTrue(device.find("frag_gallery_pager", false) != null);
    }
}
