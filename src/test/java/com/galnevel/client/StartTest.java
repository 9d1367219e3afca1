/*
 * Follows the cold start from the launcher through the splash download to the holder. It counts
 * the Backend's calls to tell a fresh download from reuse of the stored data. setUp only connects,
 * so a test can stop the backend or bump its version before start(). Calling start() twice in one
 * test relaunches over the same stored state.
 */
package com.galnevel.client;

import com.galnevel.db.DBConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher, the splash screen's download and the holder's tabs,
 * with the backend stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest {

    private Device device;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        backend = device.connect();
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
    public void firstLaunchDownloadsTheAppAndShowsItsTabs() {
        start();
        assertEquals(HolderActivity.class, device.top().getClass());
        String screen = device.texts();
        assertTrue(screen, screen.contains("Home") && screen.contains("News") && screen.contains("Events") && screen.contains("More"));
        // A first launch downloads the app data exactly once.
        assertEquals(1, Collections.frequency(backend.calls, "/mobapps/api.json"));
        // the holder is created once, and so checks the store's version once
        assertEquals(1, Collections.frequency(backend.calls, "/v1/mobapps/getAppStoreVersion.json"));
    }

    @Test
    public void laterLaunchWithANewerVersionDownloadsAgain() {
        start();
        // Bumping between the two starts lets the second see a newer version and fetch again, for
        // two downloads in all.
        backend.bumpVersion();
        start();
        assertEquals(HolderActivity.class, device.top().getClass());
        assertEquals(2, Collections.frequency(backend.calls, "/mobapps/api.json"));
    }

    @Test
    public void laterLaunchWithTheSameVersionKeepsTheStoredData() {
        start();
        // With the same version the second start only asks version.json and reuses what the first
        // stored, so api.json stays at one.
        start();
        assertEquals(HolderActivity.class, device.top().getClass());
        assertEquals(1, Collections.frequency(backend.calls, "/mobapps/api.json"));
        assertTrue(backend.calls.contains("/mobapps/version.json"));
        // the holder's database copy stays in the app's private folder
        assertFalse(new File(device.app().getExternalFilesDir(null), DBConstants.DATABASE_NAME).exists());
    }

    @Test
    public void firstLaunchWithTheBackendDownStaysOnTheSplashWithNothingStored() {
        // Stopping the backend before the first start leaves nothing to download.
        backend.stop();
        start();
        // The screen dump is the failure message, to show where the start stopped.
        assertEquals(device.screen(), SplashScreen.class, device.top().getClass());
        MyGalneVelApplication app = (MyGalneVelApplication) device.app();
        // The commit flag in the default preferences stays false, which shows that no data was
        // recorded as stored.
        assertFalse(app.getDefaultPrefrences().getBoolean(app.getCommitKey(), false));
        assertFalse(device.texts().contains("News"));
    }
}
