/*
 * Runs the retail flows against the test backend, with its data reshaped in setUp: category 200,
 * dine-in and pickup off on location 0, and no catalogue on location 1. Tests go from the home
 * card to the menu and fill the cart, then cover checkout with its login, address and payment
 * steps. They also cover the Account pages (login, sign-up and password reset by one-time code,
 * profile edit, photo upload) and screens rebuilt after a rotation. The helpers chain:
 * toTheAddressStepLoggedIn launches, fills the cart with curryToCart and logs in through the
 * checkout, and setThePasswordWithTheCodeAndLogIn ends in logIn. Assertions read screen texts,
 * view contents and the backend's calls, orders and fan records.
 */
package com.galnevel.sections.catalognew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.Collections;

import backend.Backend;
import backend.UserRoutes;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The demo app as a retail aggregator (category 200): one outlet, Downtown, that
 * delivers; the home's Mains card opens its menu, the bottom bar's third slot is the checkout, its
 * fourth (Account, tab 29) the fan's login pages or, logged in, the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RetailTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        // Values are JSON text; all of these are set here, before any test's launch().
        backend.set("Mobapp.category_id", "200");
        backend.set("Apptab.11.Location.0.LocationProperty.is_dine_in", "0");
        backend.set("Apptab.11.Location.0.LocationProperty.is_pickup", "0");
        // Location 1 keeps its entry but lists no catalogue.
        backend.set("Apptab.11.Location.1.LocationsCatalog", "[]");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    private void logIn(String email, String password) {
        // Expects the login page on screen; every call here types an email into
        // frag_retail_login_phone.
        device.type("frag_retail_login_phone", email);
        device.type("frag_retail_login_pass", password);
        device.tap("frag_retail_login_btn");
    }

    /** Enters the code sent to sentTo, sets the new password on the page that follows and logs in with it. */
    private void setThePasswordWithTheCodeAndLogIn(String sentTo, String email, String password) {
        // The code is read from the backend by the address it went to: a phone number for the
        // sign-up, an email for the reset.
        device.type("frag_retail_otp_et_otp", UserRoutes.otpSentTo(backend, sentTo));
        device.tap("frag_retail_otp_btn_verify");
        device.type("frag_retail_update_pass_et_pass", password);
        device.type("frag_retail_update_pass_et_reenter", password);
        device.tap("frag_retail_update_pass_btn_create");
        logIn(email, password);
    }

    /** A curry in the cart, checked out: the login that checkout asks for, then the address step. */
    private void toTheAddressStepLoggedIn() {
        launch();
        curryToCart();
        device.tap("Checkout");
        // The first proceed is refused for want of a login; OK closes that message before the form
        // is filled.
        device.tap("frag_retail_chkout_btn_proceed");
        device.tap("OK");
        logIn("fan@demo.test", "secret1");
        // Proceeding again, now logged in, reaches the address list.
        device.tap("frag_retail_chkout_btn_proceed");
    }

    private void curryToCart() {
        // the home's card, then the menu's tab (the card turns to it only when the menu comes after the screen)
        device.tap("Mains");
        device.tap("Mains");
        device.tap("Chicken Curry");
        device.tap("frag_cat_item_add");
        device.tap("bt_add_to_cart");
    }

    private String text(String id) {
        // Casts to TextView, so the id must name a text view.
        return ((android.widget.TextView) device.find(id, false)).getText().toString();
    }

    @Test
    public void theOutletsCatalogueIsLoadedAtTheStartAndTheCartCountShowsOnTheCheckout() {
        launch();
        // The catalogue is fetched during launch, before any menu is opened.
        assertTrue(backend.calls.contains("/catalogs/api.json"));
        curryToCart();
        // the menu came from the catalogue loaded at the start
        assertEquals(1, Collections.frequency(backend.calls, "/catalogs/api.json"));
        // The badge on the bottom bar's checkout slot counts the one curry.
        assertEquals("1", text("TextView_tabButtonbadge"));
    }

    @Test
    public void aHomeCardWithAPictureAndAnIconShowsBoth() {
        // the first card, Find us
        backend.set("MobappSetting.ApptabAction.2.bg_image", "\"{{BASE}}/img/photo.png\"");
        backend.set("MobappSetting.ApptabAction.2.icon", "\"{{BASE}}/img/icon.png\"");
        launch();
        // A drawable on each image view shows that both the background picture and the icon were
        // set.
        assertNotNull(((ImageView) device.find("row_retail_cta_img_bg", false)).getDrawable());
        assertNotNull(((ImageView) device.find("row_retail_cta_img_logo", false)).getDrawable());
    }

    @Test
    public void closingTheNewAddressSheetTellsItsCaller() {
        launch();
        // An array, because locals captured by the anonymous callback must be effectively final
        // while its slot can still be written.
        final boolean[] closed = {false};
        RetailAddAddressDialog sheet = new RetailAddAddressDialog(Collections.singletonList("Bayside"));
        sheet.attachCallback(new com.galnevel.core.util.sfCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Object error) {
                // Closing is reported through onFailure; the sheet is never saved in this test, so
                // onSuccess stays empty.
                closed[0] = true;
            }
        });
        sheet.show(((com.galnevel.client.HolderActivity) device.top()).getSupportFragmentManager(), "address_Dialog");
        // show() commits its fragment transaction asynchronously; settle lets it run so that the
        // back button exists to tap.
        device.settle();
        device.tap("frag_retail_address_back");
        assertTrue(closed[0]);
    }

    @Test
    public void theCheckoutAsksForALoginAndAnAddressAndIsPaidOnlyOnThePage() throws Exception {
        launch();
        curryToCart();
        device.tap("Checkout");
        // 11.00, 5% tax and the delivery charge, as the backend sums them
        assertEquals("$13.55", text("frag_retail_cart_total"));
        device.tap("frag_retail_chkout_btn_proceed");
        assertTrue(device.texts().contains("Please log in before you can checkout this order."));
        device.tap("OK");
        logIn("fan@demo.test", "secret1");
        device.tap("frag_retail_chkout_btn_proceed");
        // Once the fan is logged in, the saved address is listed.
        assertTrue(device.texts().contains("12 Elm St, Old Town,\nCentral,\nSpringfield, 90003"));
        device.tap("frag_retail_address_add");
        device.tap("retail_address_btn_save");
        // Saving the empty form stops at its first check, the name.
        assertTrue(device.texts().contains("Please enter your name."));
        device.type("retail_address_et_fname", "Demo Fan");
        device.type("retail_address_et_flat", "5 Bay Rd");
        device.type("retail_address_et_locality", "Bayside");
        device.type("retail_address_et_zip", "900041");
        device.type("retail_address_et_phone", "5550102");
        device.type("retail_address_et_email", "fan@demo.test");
        device.tap("retail_address_city_spinner");
        device.tap("Shelbyville");
        // With every field filled and a city chosen, the save adds the address to the list.
        device.tap("retail_address_btn_save");
        // the first address goes; the new one, now second, is chosen
        device.tap("row_retail_address_delete");
        device.tap("yes");
        String screen = device.texts();
        assertTrue(screen, !screen.contains("12 Elm St") && screen.contains("Shelbyville, 900041"));
        device.tap("frag_retail_address_recycler/1");
        device.tap("frag_retail_chkout_btn_proceed");
        device.page();
        assertTrue(device.texts().contains("Order failed"));
        // The failed payment still leaves one order on the backend.
        assertEquals(1, backend.orders.size());
        backend.paymentsPaid = true;
        // Going to News and back to Checkout starts the flow again, with the address chosen anew.
        device.tap("News");
        device.tap("Checkout");
        device.tap("frag_retail_chkout_btn_proceed");
        device.tap("frag_retail_address_recycler/1");
        device.tap("frag_retail_chkout_btn_proceed");
        device.page();
        assertTrue(device.texts().contains("Your order has been placed."));
        // 13.55 less 11.00 and its 0.55 tax leaves 2.00 for delivery; the paid order carries the
        // same amount as the cart.
        assertEquals("13.55", backend.orders.get(1).getAsJsonObject("Order").get("amount").getAsString());
        // fan_id ties the order to the logged-in fan's backend id.
        assertEquals("42", backend.orders.get(1).get("fan_id").getAsString());
    }

    @Test
    public void theNewAddressFormKeepsItsCitiesWhenTheScreenTurns() {
        toTheAddressStepLoggedIn();
        device.tap("frag_retail_address_add");
        // recreate() rebuilds the activity as a rotation would, and settle lets it finish before
        // the spinner is opened.
        device.top().recreate();
        device.settle();
        device.tap("retail_address_city_spinner");
        assertTrue(device.texts().contains("Shelbyville"));
    }

    @Test
    public void theProfileListsTheFansPastOrders() {
        launch();
        device.tap("Account");
        logIn("fan@demo.test", "secret1");
        // Account is tapped again after the login to reach the profile instead of the login page.
        device.tap("Account");
        device.tap("My orders");
        String screen = device.texts();
        assertTrue(screen, screen.contains("ID: #1001") && screen.contains("$ 19.33"));
        device.tap("Repeat");
        // Repeat refills the cart from that order at the same total.
        assertEquals("$19.33", text("frag_retail_cart_total"));
    }

    @Test
    public void aWrongPasswordIsRefusedThenTheFanLogsInEditsTheProfileAndLogsOut() {
        launch();
        device.tap("Account");
        logIn("fan@demo.test", "wrong");
        // refused: the message, and the login page stays to try again
        assertTrue(device.texts().contains("Wrong email or password"));
        // Only the password is retyped; the email stays in its field from the refused try.
        device.type("frag_retail_login_pass", "secret1");
        device.tap("frag_retail_login_btn");
        device.tap("Account");
        assertEquals("Demo Fan", text("frag_profile_user_name"));
        device.tap("frag_profile_edit_profile");
        device.tap("update_profile_btn_action");
        device.type("update_profile_et_edit_fname", "Dana");
        // The action button is tapped once before the name is changed and once after.
        device.tap("update_profile_btn_action");
        // saved, the app goes back to the home; the profile shows the new name
        device.tap("Account");
        assertEquals("Dana Fan", text("frag_profile_user_name"));
        // The backend's fan record holds the new first name too.
        assertEquals("Dana", UserRoutes.fanBy(backend, "email", "fan@demo.test").get("firstName").getAsString());
        device.tap("button_profile_logout");
        device.tap("OK");
        device.tap("Account");
        // Logged out, Account shows the login page again.
        assertNotNull(device.find("frag_retail_login_btn", false));
    }

    @Test
    public void aFanWithAnUnverifiedMobileIsAskedToVerifyItAfterTheLogin() {
        // Mobile verification is switched on for this test only.
        backend.set("MobappSetting.enable_mobile_verification", "1");
        launch();
        device.tap("Account");
        logIn("new@demo.test", "secret3");
        // The resend button shows that the one-time code page was opened.
        assertNotNull(device.find("frag_retail_otp_btn_resend", false));
    }

    @Test
    public void aNewFanSignsUpWithTheCodeAndChoosesAPassword() {
        launch();
        device.tap("Account");
        device.tap("frag_retail_login_create");
        device.type("retail_signup_et_fname", "Ann");
        device.type("retail_signup_et_lname", "Lee");
        device.type("retail_signup_et_email", "ann@demo.test");
        device.type("retail_signup_et_phone", "5550199");
        device.tap("retail_signup_btn_signup");
        // the sign-up goes by the phone number (signup_via 4), where the code is sent
        setThePasswordWithTheCodeAndLogIn("5550199", "ann@demo.test", "pass123");
        device.tap("Account");
        assertEquals("Ann Lee", text("frag_profile_user_name"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheCode() {
        launch();
        device.tap("Account");
        device.tap("frag_retail_login_btn_forgot");
        // The email goes into the field with the phone id; the code is then looked up by that
        // email.
        device.type("frag_retail_forgot_pass_et_phone", "fan@demo.test");
        device.tap("frag_retail_forgot_pass_btn_otp");
        setThePasswordWithTheCodeAndLogIn("fan@demo.test", "fan@demo.test", "newpass1");
        device.tap("Account");
        assertEquals("Demo Fan", text("frag_profile_user_name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfilesRowsLeadToTheOutletAndTheStoreAndANewPhotoIsUploadedAndShown() throws Exception {
        launch();
        device.tap("Account");
        logIn("fan@demo.test", "secret1");
        device.tap("Account");
        device.tap("About Galnevel Demo");
        assertEquals("About Downtown", text("titleTV"));
        device.back();
        device.tap("Rate the app");
        // the store's page, outside the app
        assertTrue(device.screen().contains("outside the app: Intent { act=android.intent.action.VIEW dat=https://play.google.com/"));
        // the camera opens once its permissions are granted; the crop screen's OK uploads
        device.tap("frag_profile_img");
        device.tap("Take a picture");
        // The camera asks for permissions after the choice is made; granting them lets it open.
        device.permissions(true);
        // The picked picture has the given colour; the final check reads the second, gallery
        // picture back.
        device.pick("#cc3366");
        device.tap("OK");
        assertTrue(device.texts().contains("Photo uploaded."));
        device.tap("frag_profile_img");
        device.tap("Pick from gallery");
        device.pick("#3366cc");
        device.tap("OK");
        assertTrue(device.texts().contains("Photo uploaded."));
        // One upload per photo: the camera's, then the gallery's.
        assertEquals(2, Collections.frequency(backend.calls, "/fans/aws_upload.json"));
        // the gallery's picture, cropped and rounded (a JPEG, so near its colour)
        Bitmap shown = ((BitmapDrawable) ((ImageView) device.find("frag_profile_img", false)).getDrawable()).getBitmap();
        // The centre pixel lies away from the rounded corners.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // A tolerance of 2 per channel allows for JPEG loss around the picked #3366cc.
        assertEquals(0x33, Color.red(pixel), 2);
        assertEquals(0x66, Color.green(pixel), 2);
        assertEquals(0xcc, Color.blue(pixel), 2);
    }

    @Test
    public void withNoLocationsTheAppSaysSo() {
        backend.set("Apptab.11.Location", "[]");
        launch();
        assertTrue(device.texts().contains("No locations were found to be associated with the App!"));
    }

    @Test
    public void theOrderPlacedScreenOutlivesARotation() throws Exception {
        // Payments count as paid from the start, so this checkout goes through on the first try.
        backend.paymentsPaid = true;
        toTheAddressStepLoggedIn();
        // Row 0 is the fan's saved address.
        device.tap("frag_retail_address_recycler/0");
        device.tap("frag_retail_chkout_btn_proceed");
        device.page();
        assertTrue(device.texts().contains("Your order has been placed."));
        // a rotation: the activity is made again, with the same screen
        device.top().recreate();
        device.settle();
        assertTrue(device.texts().contains("Your order has been placed."));
    }
}
