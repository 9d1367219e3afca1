/*
 * Drives the ordering flows end to end through a simulated device and a test backend: outlet
 * choice after login, menu search and filters, the BMI bowl list, cart contents and totals,
 * checkout and payment, past orders, and the cart bar's observer list. Each test gets a fresh
 * Device whose connect() returns the Backend. The Backend's data can be changed with set(), and
 * every set() here comes before launch(). Its recorded calls and orders are asserted on
 * afterwards. The last test calls the timing utility directly with hand-built outlets and a
 * shifted default time zone.
 */
package com.galnevel.sections.catalognew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Catalogue ordering on the demo app's Order tab: Downtown serves the full menu, Harbour
 * Pier a BMI menu and no dine-in; the demo fan has a home address and a past order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CatalogTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // connect() hands back the Backend the device talks to; tests change its data with set()
        // and read its calls and orders lists.
        backend = device.connect();
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /**
     * Launches the app and grants each permission prompt until none is asked, so taps start past
     * the prompts.
     */
    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    private void openMenuOfDowntown() {
        device.tap("More");
        device.tap("Order");
        device.tap("Downtown");
    }

    @Test
    public void theOrderTypeOutletAndDeliveryAddressArePickedAfterTheLogin() throws Exception {
        // The value is JSON text: the escaped quotes make it the string "0", turning
        // skip-and-continue off, so Order leads to the login form typed into below.
        backend.set("MobappSetting.skip_and_continue", "\"0\"");
        launch();
        // The fix is set before the outlet list is shown; the 0.1 Km and 1.5 Km checked below are
        // distances from it.
        device.location(34.051, -118.241);
        device.tap("More");
        device.tap("Order");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        String screen = device.texts();
        assertTrue(screen, screen.contains("Dine In") && screen.contains("Delivery") && screen.contains("PickUp"));
        // outlets for dine-in, with their distance from the fix; the pier's dining room is closed
        assertTrue(screen, screen.contains("Downtown") && screen.contains("0.1 Km") && screen.contains("1.5 Km"));
        device.tap("Harbour Pier");
        // Tapping an outlet's name opens its timings sheet, which close_icon shuts again before
        // the order type is changed.
        assertTrue(device.texts().contains("All timings are in UTC -08:00"));
        device.tap("close_icon");
        device.tap("Delivery");
        device.tap("btn_delivery_locate_me");
        device.page();
        screen = device.texts();
        // Locate me fills in the fan's saved address and lists the outlet for it; the backend must
        // have been asked for the return locations.
        assertTrue(screen, screen.contains("12 Elm St, Old Town, Springfield") && screen.contains("Harbour Pier"));
        assertTrue(backend.calls.contains("/v1/shipping_addresses/return_locations.json"));
        device.tap("Downtown");
        assertTrue(device.texts().contains("Starters"));
    }

    @Test
    public void theMenuIsSearchedFilteredAndKeptWithItsFavourites() {
        launch();
        openMenuOfDowntown();
        device.back();
        device.tap("Downtown");
        // the second opening of the same version comes from the CATALOG table
        assertEquals(1, Collections.frequency(backend.calls, "/catalogs/api.json"));
        String screen = device.texts();
        assertTrue(screen, screen.contains("Starters") && screen.contains("Mains") && screen.contains("Soups"));
        // toolbar_icon_two opens the search field, and the typed query narrows the items by name.
        device.tap("toolbar_icon_two");
        device.type("search_src_text", "curry");
        screen = device.texts();
        assertTrue(screen, screen.contains("Chicken Curry") && !screen.contains("Paneer Tikka"));
        // The first tap on the search view's close button empties the query and the second closes
        // the field, so the full menu is back before filtering.
        device.tap("search_close_btn");
        device.tap("search_close_btn");
        // veg and the "cheesy" tag
        device.tap("toolbar_icon_three");
        device.tap("Filter Your Items");
        device.tap("bt_veg");
        // Path taps pick by position: here child 1 of row 0 in the tag list.
        device.tap("taglist/0/1");
        device.tap("bt_filter");
        screen = device.texts();
        // Veg drops the curry and the tag drops the paneer, leaving the pizza.
        assertTrue(screen, screen.contains("Margherita Pizza") && !screen.contains("Paneer Tikka") && !screen.contains("Chicken Curry"));
        device.tap("Margherita Pizza");
        device.tap("cat_item_fav");
        device.back();
        device.tap("toolbar_icon_three");
        device.tap("Favourite Items");
        assertTrue(device.texts().contains("Favourite items"));
        // find returns null when nothing matches, so a non-null result means the pizza is listed
        // among the favourites.
        assertTrue(device.find("Margherita Pizza", false) != null);
    }

    @Test
    public void theBmiFromHeightAndWeightNarrowsTheMenu() {
        launch();
        device.tap("More");
        device.tap("Order");
        device.tap("Harbour Pier");
        device.tap("See menu");
        device.tap("BMI : Not Set!");
        device.tap("bmi_weights_spinner");
        device.tap("70");
        device.tap("bmi_height_cms_spinner");
        device.tap("175");
        // 70 kg over 1.75 m squared is about 22.9, which falls in the usual normal band, so the
        // result reads Normal weight.
        device.tap("view_bmi_btn_calculate");
        assertTrue(device.texts().contains("Normal weight"));
        device.tap("view_bmi_btn_finish");
        device.tap("Bowls by BMI");
        String screen = device.texts();
        assertTrue(screen, screen.contains("BMI : Normal") && screen.contains("Balanced Bowl") && screen.contains("Green Bowl"));
        assertFalse(screen, screen.contains("Protein Bowl") || screen.contains("Light Bowl"));
    }

    @Test
    public void anItemWithItsOptionAndAddOnGoesToTheCart() {
        launch();
        openMenuOfDowntown();
        device.tap("Mains");
        device.tap("Margherita Pizza");
        assertTrue(device.texts().contains("Special Instructions"));
        // Each add-on group opens a dialog confirmed with dialog_item_addon_ok; the size is set
        // first, then the topping.
        device.tap("Size");
        device.tap("Large");
        device.tap("dialog_item_addon_ok");
        device.tap("Toppings");
        device.tap("Olives");
        device.tap("dialog_item_addon_ok");
        // Two taps raise the quantity to the 2 checked below before the item goes to the cart.
        device.tap("frag_cat_item_add");
        device.tap("frag_cat_item_add");
        device.tap("bt_add_to_cart");
        // two pizzas at 9 + 3 (large) + 1 (olives)
        assertEquals("2", ((android.widget.TextView) device.find("tv_quantity", false)).getText().toString());
        // Each pizza comes to 13.00, so 2 × 13.00 = 26.00.
        assertEquals("$26.00", ((android.widget.TextView) device.find("tv_cart_total_amount", false)).getText().toString());
        // the cart outlives the app's process
        device.restart();
        openMenuOfDowntown();
        // The reopened menu's cart bar shows the same quantity and total as before the restart.
        assertEquals("2", ((android.widget.TextView) device.find("tv_quantity", false)).getText().toString());
        assertEquals("$26.00", ((android.widget.TextView) device.find("tv_cart_total_amount", false)).getText().toString());
    }

    @Test
    public void theCheckoutIsPaidOnlyOnThePaymentPage() throws Exception {
        launch();
        openMenuOfDowntown();
        device.tap("im_cart");
        // With an empty cart the cart icon shows this prompt instead of the cart.
        assertTrue(device.texts().contains("Please add an item to your cart first."));
        device.tap("Mains");
        device.tap("Paneer Tikka");
        device.tap("frag_cat_item_add");
        device.tap("bt_add_to_cart");
        device.tap("Chicken Curry");
        device.tap("frag_cat_item_add");
        device.tap("bt_add_to_cart");
        device.tap("im_cart");
        // the paneer goes, a second curry comes
        device.tap("ib_minus");
        device.tap("Yes");
        device.tap("ib_plus");
        device.tap("Checkout");
        device.page();
        // With payments not yet paid the page reports a failure, yet the backend has already
        // recorded one order.
        assertTrue(device.texts().contains("Order failed"));
        assertTrue(backend.orders.size() == 1);
        // From here the backend treats payments as paid, so the second checkout goes through.
        backend.paymentsPaid = true;
        device.tap("Checkout");
        device.page();
        // two curries at 11.00 and 5% tax, eaten in
        String screen = device.texts();
        // 2 × 11.00 = 22.00, and 5% of it (1.10) brings it to 23.10.
        assertTrue(screen, screen.contains("Thank you!") && screen.contains("$ 23.10"));
        // orders holds one JSON object per placed order; index 1 is the paid one, after the failed
        // first.
        assertEquals("23.10", backend.orders.get(1).getAsJsonObject("Order").get("amount").getAsString());
    }

    @Test
    public void aPastOrderGoesBackIntoTheCart() {
        launch();
        // The login comes first so that the fan's past orders are there to list.
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        openMenuOfDowntown();
        device.tap("toolbar_icon_three");
        device.tap("Past Orders");
        String screen = device.texts();
        assertTrue(screen, screen.contains("ID: #1001") && screen.contains("Margherita Pizza, Tomato Soup."));
        // Edit puts the past order's items back into the cart with their options, at its old
        // total.
        device.tap("order_btn_edit");
        screen = device.texts();
        assertTrue(screen, screen.contains("Size : Large") && screen.contains("Tomato Soup") && screen.contains("$16.50"));
    }

    @Test
    public void withNoOutletTakingOrdersOrderingIsNotAvailable() {
        // Keys are dot paths into the app data; the empty JSON array leaves Apptab 11 with no
        // outlets.
        backend.set("Apptab.11.Location", "[]");
        launch();
        device.tap("More");
        device.tap("Order");
        assertTrue(device.find("Downtown", false) == null);
        assertTrue(device.texts().contains("Ordering is not available"));
    }

    @Test
    public void aCartBarNoLongerShownStopsWatchingTheCart() throws Exception {
        launch();
        openMenuOfDowntown();
        device.tap("Mains");
        device.tap("Chicken Curry");
        device.tap("frag_cat_item_add");
        device.tap("bt_add_to_cart");
        device.tap("im_cart");
        device.back();
        // the bars of the item and cart screens have gone: only the menu's, on the screen, is left
        Field observers = SnapCart.class.getDeclaredField("CartObserverList");
        observers.setAccessible(true);
        // getInstance takes the top activity cast to HolderActivity; every listed cart bar must
        // still be attached to a window, while observers of other kinds are not checked.
        for (Object observer : (List<?>) observers.get(SnapCart.getInstance((HolderActivity) device.top()))) {
            assertFalse(observer instanceof CatalogCartBarWidget && !((CatalogCartBarWidget) observer).isAttachedToWindow());
        }
    }

    /** An outlet serving dine-in 10:00-14:00 and 22:00-02:00 every day but its off days (0 = Sunday). */
    private static LocationDataModel outletClosedOn(String offdays) {
        // Rows 0 to 6 carry the day slot of days 0 to 6 and rows 7 to 13 the night slot of the
        // same days; for example i = 10 gives day "3" at 22:00-02:00, ending past midnight.
        ArrayList<LocationPropertyTimingData> rows = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            LocationPropertyTimingData row = new LocationPropertyTimingData();
            row.setDay("" + i % 7);
            row.setDinein_hours_start(i < 7 ? "10:00" : "22:00");
            row.setDinein_hours_end(i < 7 ? "14:00" : "02:00");
            rows.add(row);
        }
        LocationPropertyDataModel property = new LocationPropertyDataModel();
        property.setOffday(offdays);
        property.setLocationPropertyTimingData(rows);
        LocationDataModel outlet = new LocationDataModel(1, 1, "", "");
        outlet.setLocationPropertyDataModel(property);
        return outlet;
    }

    @Test
    public void aPreOrderTimeIsJudgedByItsOwnDayHourAndOffDays() {
        // the phone's clock reads 01:00, inside the night slot begun the evening before
        TimeZone zone = TimeZone.getDefault();
        // offset is the shift from UTC that makes the local clock read 01:00 now: at 10:00 UTC,
        // (3600000 - 36000000 + 86400000) % 86400000 = 54000000, that is 15 h.
        long day = 86400000L, offset = (3600000L - System.currentTimeMillis() % day + day) % day;
        // Offsets above 12 h are taken a day back to stay within ±12 h: 15 h becomes -9 h, and
        // 10:00 UTC minus 9 h is 01:00; the int cast cannot overflow since the value is at most
        // 43200000.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
        try {
            CatalogController.OptionType dineIn = CatalogController.OptionType.DINE_IN;
            // Calendar.getInstance uses the new default zone, so tomorrow is counted from the
            // phone's 01:00 and not from UTC.
            Calendar tomorrowNoon = Calendar.getInstance();
            tomorrowNoon.add(Calendar.DATE, 1);
            tomorrowNoon.set(Calendar.HOUR_OF_DAY, 12);
            // off tomorrow: closed at noon then
            String tomorrow = "" + (tomorrowNoon.get(Calendar.DAY_OF_WEEK) - 1);
            assertFalse(CatalogTimingUtility.isRestaurantOpened(outletClosedOn(tomorrow), dineIn, tomorrowNoon));
            // Wednesday 16 December 2026 (3): closed at 16:00, whatever the phone's clock
            assertFalse(CatalogTimingUtility.isRestaurantOpened(outletClosedOn(""), dineIn, new GregorianCalendar(2026, 11, 16, 16, 0)));
            // off on Wednesday: its night slot stays shut, Tuesday's runs on into it
            assertFalse(CatalogTimingUtility.isRestaurantOpened(outletClosedOn("3"), dineIn, new GregorianCalendar(2026, 11, 16, 23, 0)));
            assertTrue(CatalogTimingUtility.isRestaurantOpened(outletClosedOn("3"), dineIn, new GregorianCalendar(2026, 11, 16, 1, 0)));
        } finally {
            // The finally restores the zone even when an assertion fails, so later tests see the
            // original default.
            TimeZone.setDefault(zone);
        }
    }
}
