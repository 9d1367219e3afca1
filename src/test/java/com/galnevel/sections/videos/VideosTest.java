/*
 * Robolectric tests for the Videos section, each driving a freshly launched app through the Device
 * harness and its connected Backend. A tap on a listed video must hand off to the YouTube player,
 * and a video push notification must open the video it fetched. setUp grants every permission
 * prompt at launch, and tearDown disconnects the device.
 */
package com.galnevel.sections.videos;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Videos: a tap starts the video in the YouTube player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideosTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        device.launch();
        // Launch may ask for several permissions in turn, so the loop grants each one until none
        // is pending and the test starts past every prompt.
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
        // The screen text is the failure message, so a failed run shows what was on screen instead
        // of the player hand-off.
        assertTrue(screen, screen.contains("vnd.youtube://tour"));
    }

    @Test
    public void aVideoPushOpensTheVideoItFetched() {
        // The title is set before the push is sent, so the title later found on screen can only
        // come from the video fetched for this notification.
        backend.set("Apptab.5.Video.0.videoTitle", "Harbour tour by night");
        device.back();
        device.tap("OK");
        Bundle push = new Bundle();
        push.putString("apptab_id", "107");
        push.putString("id", "1");
        push.putString("message", "A new video");
        device.push(push);
        device.openNotification("A new video");
        assertTrue(device.texts().contains("Harbour tour by night"));
    }
}
