/*
 * Opens the Cricket section under More and checks that a new game shows the prompt to choose an XI
 * together with a reward, Lunch for two. Each test repeats the cycle of connect, launch, grant
 * permissions and disconnect.
 */
package com.galnevel.sections.cricket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Cricket: the fan's game comes from the server; a new game lists the rewards to choose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CricketTest {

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
    public void aNewGameListsTheRewardsToChoose() {
        device.tap("More");
        device.tap("Cricket");
        String screen = device.texts();
        // Both strings must be in the same gathered screen text, which is passed as the message so
        // a failure shows what was on screen.
        assertTrue(screen, screen.contains("Tap to choose your XI") && screen.contains("Lunch for two"));
    }
}
