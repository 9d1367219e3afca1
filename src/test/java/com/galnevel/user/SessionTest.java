/*
 * Each test starts from a logged-in fan: setUp connects the device, launches the app, grants every
 * prompt and logs in through the top bar. The backend is then changed to refuse the fan: a revoked
 * fan id makes every call that carries it answer 403, and cleared tokens make every call wrapped
 * by withToken answer 401. The checks look at what the app shows next and, for the token case, at
 * the order of paths the backend records.
 */
package com.galnevel.user;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A fan's call on a session the backend revoked logs the fan out; an access token the backend
 * no longer takes is replaced and the call made again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SessionTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
        // The same launch steps are needed again later to relaunch the app, so they sit in a
        // helper.
        start();
        device.tap("Login");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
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

    @Test
    public void aRevokedSessionLogsTheFanOut() {
        // The backend answers 403 to any call whose fan_id parameter is in this list, so the fan
        // wall's next call meets a revoked session.
        backend.set("revoked_fans", "[\"42\"]");
        device.tap("More");
        device.tap("Fan wall");
        assertTrue(device.texts().contains("Look like your session has been expired please login Again"));
        // After the dialog is confirmed the fan is logged out, so the same section now asks for a
        // login.
        device.tap("OK");
        // logged out: the fan wall asks for a login again
        device.tap("More");
        device.tap("Fan wall");
        assertTrue(device.texts().contains("Please log in to use this feature."));
    }

    @Test
    public void anExpiredTokenIsReplacedAndTheCallMadeAgain() {
        // Clears every access token given out, so each call made through withToken answers 401
        // until the app gets a new token.
        backend.expireTokens();
        // Only the calls made from the relaunch on are checked.
        int from = backend.calls.size();
        start();
        List<String> calls = backend.calls.subList(from, backend.calls.size());
        // The first status call after the relaunch must be followed by the token request and the
        // repeated status call; subList throws if the status call is missing or fewer than two
        // calls follow it, which fails the test.
        int status = calls.indexOf("/v2/fans/fan_status.json");
        assertEquals(calls.toString(), Arrays.asList("/v2/fans/fan_status.json", "/v1/apis/get_access_token.json", "/v2/fans/fan_status.json"),
                calls.subList(status, status + 3));
        assertTrue(device.texts().contains("Profile"));
    }
}
