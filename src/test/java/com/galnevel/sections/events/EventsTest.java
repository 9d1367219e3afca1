package com.galnevel.sections.events;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Bundle;
import android.webkit.WebView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.RootActionController;
import com.galnevel.utilities.ViewPDFFragment;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events: the list comes from the server, a tap opens the event's details; its map shows
 * the event and gives directions to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class EventsTest {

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
    public void theListShowsUpcomingAndPastEventsAndATapOpensTheDetails() {
        device.tap("Events");
        String list = device.texts();
        assertTrue(list, list.contains("Summer concert on the pier"));
        // the list's "please wait" dialogs are gone once it has come
        assertFalse(list, list.contains("Please Wait..."));
        // the past events are the pager's other page
        device.tap("Past");
        assertTrue(device.texts().contains("Winter market"));
        device.tap("Upcoming");
        device.tap("Summer concert on the pier");
        assertTrue(device.texts().contains("Live bands from six until late."));
        assertTrue(backend.calls.contains("/v1/events/getEventDetail.json"));
    }

    @Test
    public void theMapShowsTheEventAndItsInfoWindowGivesDirectionsFromThePhone() {
        device.tap("Events");
        device.tap("Summer concert on the pier");
        device.tap("displayMap");
        String map = device.texts();
        assertTrue(map, map.contains("Summer concert on the pier") && map.contains("Harbour pier"));
        device.location(34.1, -118.3);
        device.tap("Summer concert on the pier");
        String screen = device.screen();
        assertTrue(screen, screen.contains("maps.google.com/maps?saddr=34.1,-118.3&daddr=34.05,-118.24"));
    }

    @Test
    public void aPdfTicketIsHandedToThePhonesViewer() {
        String pdf = "https://tickets.demo.test/summer.pdf";
        Bundle bundle = new Bundle();
        bundle.putString("URL", pdf);
        // as the ticket button of an event whose ticket URL ends in .pdf does
        RootActionController.openChildScreen((HolderActivity) device.top(), bundle, ViewPDFFragment.class);
        device.settle();
        // the WebView, which can't draw the PDF it loaded, offers it as a download
        shadowOf((WebView) device.find("view_pdf_webview", false)).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 0);
        device.settle();
        assertEquals(pdf, device.outside.get(device.outside.size() - 1).getDataString());
    }
}
