/*
 * Covers the fan wall: its seeded posts, a text post with a photo, a like and a comment, sharing,
 * and the report of another fan's post. setUp connects, launches, accepts the permission prompts,
 * then opens Fan wall under More, accepts its login prompt and signs in as the demo fan, so every
 * test starts on the wall. The text helper reads a counter TextView by its view id.
 */
package com.galnevel.sections.newfanwall;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fan wall, after the login its section asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FanwallTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.connect();
        device.launch();
        while (device.permissionAsked()) {
            device.permissions(true);
        }
        device.tap("More");
        device.tap("Fan wall");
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
    public void theWallShowsTheFansPosts() {
        assertTrue(device.texts().contains("Great gig at the harbour last night!"));
        assertTrue(device.texts().contains("Sam"));
    }

    @Test
    public void aPostWithAPhotoGoesOnTheWall() throws Exception {
        device.tap("fanwall_btn_compose");
        device.type("fanwall_diag_write_et", "Hello from the harbour");
        device.tap("fanwall_diag_write_camera");
        device.permissions(true);
        // The camera button's permission is granted, and device.pick answers the image request
        // with #ff0000 to attach a photo to the draft.
        device.pick("#ff0000");
        device.tap("fanwall_diag_write_btn_post");
        String screen = device.screen();
        // The new post must come before the seeded Great gig post in the screen dump, and its
        // #post_image marker, searched from the post onward, must also come before that post.
        int mine = screen.indexOf("Hello from the harbour");
        assertTrue(mine >= 0 && mine < screen.indexOf("Great gig"));
        assertTrue(screen.indexOf("#post_image", mine) < screen.indexOf("Great gig"));
    }

    @Test
    public void aPostIsLikedAndCommented() {
        device.tap("row_fw_post_like");
        // One tap on the like button raises the first post's like count to 1.
        assertEquals("1", text("row_fw_like_counts"));
        device.tap("Great gig at the harbour last night!");
        device.tap("fw_reply_fab");
        // the reply section opens with a circular reveal, which needs the hardware renderer that
        // the tests' legacy graphics lack: it is shown as the reveal's start shows it
        device.top().findViewById(com.galnevel.client.R.id.fw_reply_layout).setVisibility(android.view.View.VISIBLE);
        // With the reply layout forced visible the comment is typed and sent, and it replaces the
        // No comments yet text.
        device.type("fw_reply_et", "Nice one");
        device.tap("fw_reply_btn_comment");
        assertTrue(device.texts().contains("Nice one"));
        assertFalse(device.texts().contains("No comments yet"));
        device.back();
        // Back on the wall, the post's comment count reads 1.
        assertEquals("1", text("row_fw_comment_counts"));
    }

    @Test
    public void aPhotoPostOffersItsImageAndATextPostSharesItsLink() {
        // The seeded photo post's share menu offers Save to gallery. A text post is then written
        // and its share is checked.
        device.tap("row_fw_post_share");
        assertTrue(device.texts().contains("Save to gallery"));
        device.tap("Share");
        device.tap("fanwall_btn_compose");
        device.type("fanwall_diag_write_et", "Ferry times for Sunday?");
        device.tap("fanwall_diag_write_btn_post");
        device.tap("row_fw_post_share");
        // The last intent sent outside the app is a chooser, and the real share intent sits in its
        // EXTRA_INTENT. That intent's EXTRA_TEXT must hold the post text and a link under the
        // posts address.
        Intent chooser = device.outside.get(device.outside.size() - 1);
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Ferry times for Sunday?") && shared.contains("https://api.fanwall.example/posts/"));
    }

    @Test
    public void anotherFansPostIsReported() {
        device.tap("Great gig at the harbour last night!");
        // the post's options: the top bar's only right-hand button
        device.tap("rightRelativeLayout/0");
        device.tap("Report post");
        device.tap("rbSpam");
        device.tap("btnSubmit");
        assertTrue(device.texts().contains("Thank you. We will review this post."));
        // The Wall text shows the app is back on the wall after the report.
        assertTrue(device.texts().contains("Wall"));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if find
     * returns null.
     */
    private String text(String id) {
        return ((android.widget.TextView) device.find(id, false)).getText().toString();
    }
}
