package com.galnevel.sections.promotion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Offers: the list from the app data, a tap opens the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PromosTest {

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
    public void anOfferOpensFromTheList() {
        device.tap("More");
        device.tap("Offers");
        device.tap("Two for one");
        assertTrue(device.find("TextView_promoDetails", false) != null);
        assertTrue(device.texts().contains("Two for one"));
    }
}
