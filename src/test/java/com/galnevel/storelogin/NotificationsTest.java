/*
 * Each test makes a new Device, connects it to the in-process Backend that connect returns,
 * launches the app and grants permission prompts until none is asked, then drives screens by
 * tapping labels or view ids and checks the visible text or the backend's records. The login
 * helper ends on the fan's inbox, and a test can replace a backend route before calling it to make
 * the label call fail or decline. The device is disconnected after every test.
 */
package com.galnevel.storelogin;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Backend;
import backend.NotificationRoutes;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notifications inbox: a logged-out user sees only what is sent to all; the fan's own
 * list is filtered, refreshed and paged, and each notification opens what it links to; an invoice
 * is mailed to the address given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class NotificationsTest {

    /**
     * Made new in every setUp and disconnected in tearDown, so no screen state carries over
     * between tests.
     */
    private Device device;
    /**
     * The backend this device talks to; tests replace its routes, add notifications to it and read
     * the mails it recorded.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        device.launch();
        // Launch can raise several prompts one after another; each is granted so that the first
        // tap of a test lands on the app and not on a dialog.
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Logs in through More and Account rather than the top bar's Login button, then reaches the
     * inbox through Profile; every caller relies on ending on the inbox screen.
     */
    private void openTheFansNotifications() {
        device.tap("More");
        device.tap("Account");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        device.tap("Profile");
        device.tap("Notifications");
    }

    @Test
    public void theInboxIsFilteredRefreshedAndPagedAndOpensWhatANotificationLinksTo() {
        // Logged out, the inbox reached from More may hold what is sent to all, but not the fan's
        // wallet receipt.
        device.tap("More");
        device.tap("Notifications");
        String shared = device.texts();
        assertTrue(shared, shared.contains("Happy hour") && !shared.contains("Wallet top-up receipt"));
        // The filter label only shows once a filter is chosen, so an unfiltered list has none.
        assertFalse(shared, shared.contains("No filter applied"));
        device.back();
        openTheFansNotifications();
        assertTrue(device.texts().contains("Wallet top-up receipt"));
        // Added on the backend for fan id 42 after the list was loaded, so it can only show once
        // the pull reloads the list.
        NotificationRoutes.send(backend, "42", "Table ready", "Your table at Downtown is ready.");
        device.pull();
        assertTrue(device.texts().contains("Table ready"));
        // Opens the filter choices; picking Wallet both narrows the list to wallet notifications
        // and shows the label with the filter's name.
        device.tap("rightRelativeLayout/0");
        device.tap("Wallet");
        String wallet = device.texts();
        assertTrue(wallet, wallet.contains("Filtered by: Wallet") && wallet.contains("Reward receipt") && !wallet.contains("Happy hour"));
        // Choosing All clears the filter so that the list can be paged to the oldest notification.
        device.tap("rightRelativeLayout/0");
        device.tap("All");
        // the first notification, on the second page: no link, so it is copied
        device.tap("Welcome");
        // The copied text is read back from the app's clipboard service.
        ClipboardManager clipboard = (ClipboardManager) device.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Thanks for installing our app."));
        // A notification that links somewhere opens it; this one leads to the order tracking
        // screen.
        device.tap("Your order is on its way");
        assertTrue(device.texts().contains("Track Order"));
    }

    @Test
    public void aFilterRequestTheServerRefusesLetsTheFanPullTheListAgain() {
        // Replaces the registered labels route with a 401 and an empty body; the list route itself
        // still answers, so the pull must bring the fan's notifications back.
        backend.route("/v1/notifications/notification_labels.json", call -> Backend.Reply.json(401, new JsonObject()));
        openTheFansNotifications();
        device.pull();
        assertTrue(device.texts().contains("Wallet top-up receipt"));
    }

    @Test
    public void filtersDeclinedAgainAtAResumeStopTheSpinnerOverTheListShown() {
        // Status 0 inside an HTTP 200 is the backend's business failure envelope, so the filter
        // call is declined rather than failing.
        backend.route("/v1/notifications/notification_labels.json", call -> Backend.Reply.json(200,
                new JsonParser().parse("{\"result\":{\"status\":0,\"message\":\"No filters\"}}")));
        openTheFansNotifications();
        device.pull();
        // Drives the lifecycle directly: the pause and resume make the screen ask for its filters
        // again while the pull's spinner is still running.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(device.top());
        instrumentation.callActivityOnResume(device.top());
        // Lets pending replies and UI work finish before the refresh state is read; without it the
        // spinner could still be on.
        device.settle();
        assertFalse(((SwipeRefreshLayout) device.find("notif_swipe_refresh", false)).isRefreshing());
    }

    @Test
    public void anInvoiceIsMailedToTheAddressGivenByTheCallOfItsKind() {
        openTheFansNotifications();
        device.tap("Wallet top-up receipt");
        assertTrue(device.texts().contains("View Invoice"));
        // Sending with no address entered shows the validation message, and nothing reaches the
        // backend's mails.
        device.tap("frag_invoice_btn_email");
        device.tap("Send Email");
        assertTrue(device.texts().contains("Please enter a valid email address."));
        assertTrue(backend.mails.isEmpty());
        // The second try with an address is the first mail recorded, so it sits at index 0 with
        // the receipt's call and the invoice link.
        device.tap("frag_invoice_btn_email");
        device.type("dialog_invoice_et_email", "me@mail.test");
        device.tap("Send Email");
        assertTrue(device.texts().contains("The receipt was sent to me@mail.test"));
        Map<String, String> mail = backend.mails.get(0);
        assertEquals("/v1/apis/send_receipt.json", mail.get("call"));
        assertTrue(mail.get("link"), mail.get("link").endsWith("/invoices/topup-1001"));
        device.back();
        // A reward receipt goes through its own call, and "Send to my email" sends the logged-in
        // fan's own address, so the second mail holds both.
        device.tap("Reward receipt");
        device.tap("frag_invoice_btn_email");
        device.tap("Send to my email");
        device.tap("Send Email");
        mail = backend.mails.get(1);
        assertEquals("/v1/rewards/send_urbar_receipt.json", mail.get("call"));
        assertEquals("fan@demo.test", mail.get("email"));
    }
}
