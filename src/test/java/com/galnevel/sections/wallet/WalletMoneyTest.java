/*
 * Robolectric tests for the money wallet, reached through More, Wallet and its login gate as the
 * demo fan with no money yet. Each test gets a fresh Device and Backend, covering the first
 * screen, online payment through the gateway, and vouchers entered or scanned.
 */
package com.galnevel.sections.wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The money wallet: the demo fan (no money yet) opens the Wallet section after the
 * login gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class WalletMoneyTest {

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
        device.tap("More");
        device.tap("Wallet");
        // setUp passes the login gate, so each test starts on the wallet with the fan logged in.
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void theWalletShowsTheMoneyTheFansQrAndTheBell() {
        // The wallet screen's data must have been fetched from the apptab data route.
        assertTrue(backend.calls.contains("/v1/apptabs/apptab_data.json"));
        assertTrue(device.texts().contains("Wallet balance\n$0.00"));
        // A BitmapDrawable shows that an image was actually set on the logo view.
        assertTrue(((ImageView) device.find("wallet_st_money_logo", false)).getDrawable() instanceof BitmapDrawable);
        assertTrue(device.texts().contains("Redeem Rewards"));
        device.tap("rightRelativeLayout/0");
        assertNotNull(device.find("notif_recycler", false));
    }

    @Test
    public void moneyPaidOnlineComesOnlyWhenTheGatewayTakesThePayment() throws Exception {
        // A lone dot is not an amount above zero, so it is refused before any payment starts.
        device.type("wallet_st_money_value_et", ".");
        device.tap("Pay Online");
        assertTrue(device.texts().contains("Please enter a value greater than zero."));
        device.tap("+ 20");
        device.tap("Pay Online");
        device.page();
        assertTrue(device.texts().contains("The payment was not completed"));
        // With paymentsPaid false the gateway's payment fails and the balance is unchanged; once
        // it is true the same 20 is paid and credited.
        backend.paymentsPaid = true;
        device.tap("Pay Online");
        device.page();
        device.tap("Done");
        assertTrue(device.texts().contains("$20.00"));
    }

    @Test
    public void aVoucherAddsItsMoneyOnce() {
        device.type("wallet_st_money_code_et", "CASH2000");
        device.tap("Validate code");
        device.tap("Awesome!");
        assertTrue(device.texts().contains("$20.00"));
        device.tap("Scan QR Code");
        // The scanner asks for the camera permission, which is granted so the same code can be
        // scanned.
        device.permissions(true);
        device.scan("CASH2000");
        assertTrue(device.texts().contains("You have already used this code."));
        device.type("wallet_st_money_code_et", "NOPE1234");
        device.tap("Validate code");
        assertTrue(device.texts().contains("This code is not valid."));
        // Had the repeated or invalid code been credited, the balance would read $40.00.
        assertFalse(device.texts().contains("$40.00"));
    }
}
