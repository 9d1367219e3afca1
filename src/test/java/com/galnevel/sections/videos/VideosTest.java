package com.galnevel.sections.videos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Videos: a tap starts the video in the YouTube player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideosTest {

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
    public void aTapStartsThePlayer() {
        device.tap("More");
        device.tap("Videos");
        device.tap("Harbour tour");
        String screen = device.screen();
        assertTrue(screen, screen.contains("vnd.youtube://tour"));
    }
}
