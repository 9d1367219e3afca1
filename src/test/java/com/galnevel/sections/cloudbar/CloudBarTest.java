/*
 * Tests the CloudBar tab for a logged-in fan. setUp launches, grants prompts, logs in and opens
 * the bar, so every test starts on it. Reserving spends the money balance, a gift code adds held
 * drinks, and held drinks are either consumed at an outlet or gifted as a new code. The refused
 * cases leave the balance unchanged. Checks read single text views by id through text() and the
 * whole screen through texts().
 */
package com.galnevel.sections.cloudbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.TextView;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CloudBar: Sam (40.00 of wallet money) opens the bar after logging in, reserves
 * drinks with the money, applies the gift code PINTS2 that the demo fan left for two pints, and
 * consumes or gifts what the fan holds. The CONSUME page's rows are tapped by path (item_list/0):
 * the pager lists the RESERVE page beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CloudBarTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("Login");
        device.type("login_et_user_id", "sam@demo.test");
        device.type("login_et_user_password", "secret2");
        device.tap("login_btn_login");
        device.tap("More");
        device.tap("CloudBar");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    private String text(String id) {
        // Casts the found view to TextView, so the id must name a text view.
        return ((TextView) device.find(id, false)).getText().toString();
    }

    private void applyGiftCode(String code) {
        // Gift codes are entered on the CONSUME page, so each call switches to it first.
        device.tap("CONSUME");
        device.type("et_gift_code", code);
        device.tap("bt_apply_gift");
    }

    @Test
    public void aReservedDrinkCostsItsPriceAndIsHeldUnderConsume() {
        assertEquals("Money balance: 40.00", text("tv_brew_bucks"));
        device.tap("Beer");
        device.tap("Harbour Lager");
        String outlets = device.texts();
        assertTrue(outlets, outlets.contains("Harbour Pier") && !outlets.contains("Downtown"));
        // The agree button passes the terms dialog before the reserve on the detail page.
        device.tap("diag_cloudbar_btn_agree");
        device.tap("frag_cbar_reward_detail_btn");
        device.tap("diag_reserve_btn_reserve");
        assertEquals("Reserve successful", text("congratsTV"));
        device.back();
        device.back();
        // 40.00 less 28.00: the lager reservation cost 12.00.
        assertEquals("Money balance: 28.00", text("tv_brew_bucks"));
        device.tap("CONSUME");
        assertTrue(device.texts().contains("4 pints (500 ml each)"));
    }

    @Test
    public void aGiftCodeGivesDrinksThatAreConsumedAtAnOutlet() {
        applyGiftCode("PINTS2");
        // The confirmation names the drink and the count the code gives.
        assertEquals("Harbour Lager", text("diag_cloudbar_code_title1"));
        assertEquals("2 pints", text("diag_cloudbar_code_title2"));
        device.tap("diag_cloudbar_code_btn_cool");
        device.tap("item_list/0");
        device.tap("im_increase");
        // A location fix near the outlets is set before submitting; the outlet is then picked from
        // the list.
        device.location(34.05, -118.24);
        device.tap("button_submit");
        device.tap("diag_reserve_btn_reserve");
        device.tap("Harbour Pier");
        device.tap("DONE");
        assertEquals("Consume successful", text("congratsTV"));
        assertEquals("Harbour Pier", text("row_diag_reserve_title2"));
        device.back();
        // Of the two pints, one was consumed, leaving 1.
        assertTrue(device.texts().contains("1 pint (500 ml each)"));
    }

    @Test
    public void aHeldDrinkIsGiftedForACodeThatGoesOutToBeShared() {
        applyGiftCode("PINTS2");
        device.tap("diag_cloudbar_code_btn_cool");
        device.tap("item_list/0");
        device.tap("im_increase");
        device.tap("button_gift");
        device.tap("diag_reserve_btn_reserve");
        // The new code has six characters drawn from capital letters and the digits 2 to 9.
        assertTrue(text("dialog_cbar_gift_code_tv").matches("[A-Z2-9]{6}"));
        assertEquals("1 pint", text("dialog_cbar_gift_title2"));
        device.tap("dialog_cbar_gift_btn_share");
        // Share leaves the app through a chooser intent.
        assertTrue(device.screen().contains("outside the app: Intent { act=android.intent.action.CHOOSER"));
    }

    @Test
    public void aDrinkAboveTheBalanceAndAUsedOrUnknownGiftCodeAreRefused() {
        device.tap("Spirits");
        device.tap("Single Malt");
        device.tap("diag_cloudbar_btn_agree");
        device.tap("frag_cbar_reward_detail_btn");
        device.tap("diag_reserve_btn_reserve");
        // Single Malt costs more than the 40.00 balance, so the reserve is refused.
        assertTrue(device.texts().contains("Your money balance is too low for Single Malt."));
        assertFalse(device.texts().contains("Reserve successful"));
        device.back();
        // The refusal leaves the balance unchanged.
        assertEquals("Money balance: 40.00", text("tv_brew_bucks"));
        applyGiftCode("PINTS2");
        device.tap("diag_cloudbar_code_btn_cool");
        // The code was applied just before, so a second use is refused.
        applyGiftCode("PINTS2");
        assertTrue(device.texts().contains("This gift code has already been used."));
        // An unknown code is refused with its own message.
        applyGiftCode("NOPE99");
        assertTrue(device.texts().contains("This gift code is not valid."));
    }
}
