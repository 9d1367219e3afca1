package com.galnevel.sections.news;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * News (C3): the list from the app data, with a search box and a category picker; a tap opens
 * the story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class NewsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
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
    public void aStoryOpensFromTheList() {
        device.tap("News");
        device.tap("Harbour festival this weekend");
        assertTrue(device.find("WebView_newsDetails", false) != null);
        assertTrue(device.texts().contains("Posted on"));
    }

    @Test
    public void aCategoryNarrowsTheList() {
        device.tap("News");
        assertTrue(device.find("EditText_search", true) != null);
        device.tap("LinearLayout_spinnerParent");
        device.tap("Food");
        String screen = device.texts();
        assertTrue(screen, screen.contains("New winter menu") && !screen.contains("Harbour festival this weekend"));
    }
}
