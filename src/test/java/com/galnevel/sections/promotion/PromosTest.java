package com.galnevel.sections.promotion;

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
 * Offers: the list from the app data, a tap opens the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PromosTest {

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
    public void anOfferOpensFromTheList() {
        device.tap("More");
        device.tap("Offers");
        device.tap("Two for one");
        assertTrue(device.find("TextView_promoDetails", false) != null);
        assertTrue(device.texts().contains("Two for one"));
    }

    @Test
    public void anOfferPushOpensTheOffersWithTheOffersItFetched() {
        pushANewOfferAndOpenIt("A new offer");
        assertTrue(device.texts().contains("Three for two"));
    }

    @Test
    public void anOfferPushOpensARetailAppsOffersWithTheOffersItFetched() {
        backend.set("Mobapp.category_id", "200");
        // the retail app's list reads the time as epoch seconds
        backend.set("Apptab.8.Promotion.0.created", "\"1767225600\"");
        backend.bumpVersion();
        device.restart();
        pushANewOfferAndOpenIt("A new offer nearby");
        assertTrue(device.texts().contains("Three for two"));
    }

    /**
     * A push for the offer the backend has renamed since the start, opened from its notification
     * (a message of its own: the app drops a repeat of the last push's).
     */
    private void pushANewOfferAndOpenIt(String message) {
        backend.set("Apptab.8.Promotion.0.title", "Three for two");
        device.back();
        device.tap("OK");
        Bundle push = new Bundle();
        push.putString("apptab_id", "116");
        push.putString("id", "1");
        push.putString("message", message);
        device.push(push);
        device.openNotification(message);
    }
}
