/*
 * Delivers push extras through the Device and checks what the app does with them in three cases. A
 * closed app gets the push as a notification that is then opened, a running app shows it in a
 * dialog, and the start registers a push token with the Backend. setUp connects and launches
 * before every test, so each test begins on the running holder. Counts of backend calls therefore
 * include that first start.
 */
package com.galnevel.client;

import android.app.Instrumentation;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Push: a push reaches the app through the GCM stand-in; opened from its notification or
 * from the running app's dialog it opens its section; the start registers the device for push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PushTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        start();
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private void start() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    /**
     * Takes key then value in turn, so an even number of arguments is expected; for example ("id",
     * "1") puts the string extra id=1.
     */
    private static Bundle push(String... pairs) {
        Bundle extras = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            extras.putString(pairs[i], pairs[i + 1]);
        }
        return extras;
    }

    @Test
    public void openingThePushsNotificationDownloadsNewerDataAndOpensItsSection() {
        // Back and OK leave the app, so the push arrives as a notification instead of the in-app
        // dialog.
        device.back();
        device.tap("OK");
        device.push(push("apptab_id", "107", "id", "1", "current_data_version", "5", "message", "Watch the harbour tour"));
        // The notification text joins the app name and the message.
        assertTrue(device.texts().contains("Notification \"Galnevel Demo: Watch the harbour tour\""));
        device.openNotification("harbour tour");
        assertEquals(HolderActivity.class, device.top().getClass());
        // the newer data version is downloaded, the videos fetched again, the pushed video opened
        assertEquals(2, Collections.frequency(backend.calls, "/mobapps/api.json"));
        assertTrue(backend.calls.contains("/videos/api.json"));
        String screen = device.screen();
        assertTrue(screen, screen.contains("#video_detail_title \"Harbour tour\""));
        assertFalse(screen.contains("Notification"));
    }

    @Test
    public void aPushToTheRunningAppAsksToOpenItsSectionAndARepeatIsDropped() {
        // The running app shows the message with a Take me there button, which opens the news of
        // tab 108.
        device.push(push("apptab_id", "108", "message", "Read the festival news"));
        assertTrue(device.texts().contains("Read the festival news"));
        device.tap("Take me there");
        assertTrue(device.texts().contains("Harbour festival this weekend"));
        device.push(push("apptab_id", "108", "message", "Read the festival news"));
        // The same push a second time raises no dialog.
        assertFalse(device.texts().contains("Take me there"));
        // paused and resumed without a stop (a prompt on top): still one receiver, so one check
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(device.top());
        instrumentation.callActivityOnResume(device.top());
        // points given: the content check runs and the points show
        int checks = Collections.frequency(backend.calls, "/mobapps/version.json");
        device.push(push("apptab_id", "126", "point_refresh", "1", "points", "25", "message", "You earned 25 points"));
        assertTrue(device.texts().contains("You earned 25 points") && device.texts().contains("Wow!"));
        assertEquals(checks + 1, Collections.frequency(backend.calls, "/mobapps/version.json"));
    }

    @Test
    public void theStartRegistersTheDeviceAndARefusedDeviceUnregisters() {
        // The token that the registrar kept from setUp's start is the one the backend stored for
        // the device.
        String token = GCMRegistrar.getRegistrationId(device.app());
        assertFalse(token.isEmpty());
        assertEquals(token, backend.devices.values().iterator().next().get("tokenId"));
        // With devices refused, the second start leaves an empty registration id, which is what
        // GCMRegistrar returns with no registration, and the backend keeps no device.
        backend.set("refuse_devices", "true");
        start();
        assertEquals("", GCMRegistrar.getRegistrationId(device.app()));
        assertTrue(backend.devices.isEmpty());
    }
}
