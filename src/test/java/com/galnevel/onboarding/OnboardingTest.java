/*
 * Turns onboarding on in the Backend before any launch. It then checks that the first start shows
 * the slides and that the second goes straight to the holder. Both starts happen in the same test,
 * after the skip tap, so the second start sees what the first one left behind.
 */
package com.galnevel.onboarding;

import com.galnevel.client.HolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With onboarding on, the first launch shows the slides; the next goes straight home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OnboardingTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // The flag is a quoted JSON string, set once before the launch.
        device.connect().set("MobappSetting.enable_onboarding", "\"1\"");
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
    public void theFirstLaunchShowsTheSlidesAndSkipGoesHome() {
        start();
        assertEquals(AppIntroActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Welcome to the harbour"));
        device.tap("skip");
        assertEquals(HolderActivity.class, device.top().getClass());
        start();
        assertEquals(HolderActivity.class, device.top().getClass());
    }
}
