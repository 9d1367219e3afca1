/*
 * Covers the generic page's two forms, both reached from the More list. Feedback is sent to the
 * server and shows its reply, and Donate needs an amount and goes through a payment page. The
 * backend's paymentsPaid field decides whether a payment is taken, and one test flips it between
 * two tries.
 */
package com.galnevel.genericpage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * Generic page: the form is sent to the server, which answers with its message; a page with
 * payment asks for the amount and goes to the payment page, which takes the payment only when the
 * backend is set to paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class GenericPageTest {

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
    public void theFormIsSent() {
        device.tap("More");
        device.tap("Feedback");
        device.type("Name", "Jo");
        device.tap("Send");
        assertTrue(device.texts().contains("Thank you, your details were sent."));
        // charge.json is the call the form goes to; the next test checks that it is absent.
        assertTrue(backend.calls.contains("/generic_pages/charge.json"));
    }

    @Test
    public void anEmptyRequiredFieldIsNotSent() {
        device.tap("More");
        device.tap("Feedback");
        device.tap("Send");
        // Name is left empty, so nothing is sent.
        assertFalse(backend.calls.contains("/generic_pages/charge.json"));
    }

    @Test
    public void anEmptyAmountIsNotPaid() {
        device.tap("More");
        device.tap("Donate");
        device.type("Name", "Jo");
        // An explicitly empty amount is refused with a toast before any payment call.
        device.type("editTextNumber", "");
        device.tap("Pay");
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentGoesThroughOnlyWhenTheGatewayTakesIt() throws Exception {
        device.tap("More");
        device.tap("Donate");
        device.type("Name", "Jo");
        device.type("editTextNumber", "25");
        device.tap("Pay");
        device.page();
        assertTrue(backend.calls.contains("/points/generic_payment.json"));
        // The first try, with paymentsPaid still false, ends as not completed even though the
        // payment call was made.
        assertTrue(device.texts().contains("The payment was not completed"));
        device.tap("OK");
        backend.paymentsPaid = true;
        device.tap("Pay");
        device.page();
        // The 25 typed in is shown with two decimals, as 25.00.
        assertTrue(device.texts().contains("Thank you: your payment of 25.00 was received."));
        device.tap("OK");
        // After a completed payment the reserveButton is no longer on screen.
        assertNull(device.find("reserveButton", false));
    }
}
