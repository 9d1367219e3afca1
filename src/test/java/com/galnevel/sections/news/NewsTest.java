/*
 * Exercises the News tab: a story opened from the list, a story's photo opened in the gallery
 * under its caption, and the list narrowed by category. setUp only connects, so a test can reshape
 * the backend data with backend.set before it calls launch, which starts the app and accepts every
 * permission prompt.
 */
package com.galnevel.sections.news;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertTrue;

/**
 * News: the list from the app data, with a search box and a category picker; a tap opens
 * the story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class NewsTest {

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

    private void launch() {
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
    }

    @Test
    public void aStoryOpensFromTheList() {
        launch();
        device.tap("News");
        device.tap("Harbour festival this weekend");
        assertTrue(device.find("WebView_newsDetails", false) != null);
        assertTrue(device.texts().contains("Posted on"));
    }

    @Test
    public void aStorysPhotoOpensInTheGalleryUnderItsCaption() {
        // A JSON array with one photo is set on the first story before launch, and the test
        // expects that photo's caption to be shown in the gallery.
        backend.set("Apptab.1.News.0.Photo", "[{\"caption\": \"Stage by the water\", \"largeImg\": \"{{BASE}}/img/photo.png\"}]");
        launch();
        device.tap("News");
        device.tap("Harbour festival this weekend");
        device.tap("ImageView_galleryImageView");
        assertTrue(device.find("frag_gallery_pager", false) != null);
        assertTrue(device.texts().contains("Stage by the water"));
    }

    @Test
    public void aCategoryNarrowsTheList() {
        launch();
        device.tap("News");
        // The search field only has to be present; the category spinner is then opened and Food is
        // picked.
        assertTrue(device.find("EditText_search", true) != null);
        device.tap("LinearLayout_spinnerParent");
        device.tap("Food");
        String screen = device.texts();
        // Picking Food must keep New winter menu and drop the festival story.
        assertTrue(screen, screen.contains("New winter menu") && !screen.contains("Harbour festival this weekend"));
    }
}
