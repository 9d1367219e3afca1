/*
 * Opens Ana Silva from the Staff group of the Team section and checks that the calls list of the
 * Backend returned by connect holds the bio request path. It also checks that the member's role
 * and contact action appear, and that the contact action reveals an email.
 */
package com.galnevel.sections.multibio;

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
 * Team: a member opens with the details fetched from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TeamTest {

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
    public void aMemberOpensWithTheDetailsFromTheServer() {
        device.tap("More");
        device.tap("Team");
        device.tap("Staff");
        device.tap("Ana Silva");
        assertTrue(backend.calls.contains("/mobapps/getbio.json"));
        String screen = device.texts();
        assertTrue(screen, screen.contains("Manager") && screen.contains("Get in touch"));
        // Tapping Get in touch is what puts the member's email address on screen.
        device.tap("Get in touch");
        assertTrue(device.texts().contains("ana@demo.test"));
    }
}
