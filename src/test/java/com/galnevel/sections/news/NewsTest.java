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
 * News (C3): the list from the app data, a tap opens the story.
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
}
