/*
 * Walks the Locations list under More. The list shows Harbour Pier, a tap on Downtown shows its
 * name, phone and email, and its map screen links to maps.google.com. Each test runs on a fresh,
 * launched device with every permission prompt accepted.
 */
package com.galnevel.sections.location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Locations: the venues are listed; a tap opens a venue's details, whose map shows the way there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LocationTest {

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
    public void aListedLocationShowsItsDetails() {
        device.tap("More");
        device.tap("Locations");
        assertTrue(device.texts().contains("Harbour Pier"));
        device.tap("Downtown");
        String screen = device.texts();
        assertTrue(screen, screen.contains("Downtown") && screen.contains("5550100") && screen.contains("downtown@demo.test"));
        // The phone's position is set before Show map is tapped, and only the maps.google.com part
        // of the screen dump is checked, not the coordinates.
        device.location(51.5, -0.1);
        device.tap("Show map");
        screen = device.screen();
        assertTrue(screen, screen.contains("maps.google.com"));
    }
}
