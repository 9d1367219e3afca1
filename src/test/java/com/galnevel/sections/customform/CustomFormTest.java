package com.galnevel.sections.customform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Custom forms: after the login a section opens its one form, or lists the surveys still
 * open and those sent or expired; a form's page sends it, and a sent survey moves to the second list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CustomFormTest {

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
    public void theFormAndASurveyAreSentFromTheirPages() throws Exception {
        device.tap("More");
        device.tap("Surveys");
        device.tap("OK");
        device.type("login_et_user_id", "fan@demo.test");
        device.type("login_et_user_password", "secret1");
        device.tap("login_btn_login");
        assertTrue(device.texts().contains("Guest survey"));
        device.page();
        assertTrue(device.texts().contains("Thank you, your answers were sent."));
        Map<String, String> sent = backend.forms.get(0);
        assertEquals("survey", sent.get("form"));
        assertEquals("42", sent.get("fan_id"));
        // the other section lists the open survey, and the expired one apart
        device.tap("Polls");
        assertTrue(device.texts().contains("Fill in the form"));
        device.tap("SUBMITTED / EXPIRED");
        String lists = device.texts();
        assertTrue(lists, lists.contains("Expired") && !lists.contains("Submitted"));
        device.tap("AVAILABLE");
        device.tap("Tell us about the menu");
        device.page();
        lists = device.texts();
        assertTrue(lists, lists.contains("Thank you, your answers were sent.") && !lists.contains("Fill in the form"));
        device.tap("SUBMITTED / EXPIRED");
        assertTrue(device.texts().contains("Submitted"));
        assertEquals("menu", backend.forms.get(1).get("form"));
    }
}
