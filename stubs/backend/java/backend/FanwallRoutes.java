/*
 * Part of the backend stand-in: the fan wall (posts, photos, comments, likes, reports, deletes),
 * the punch cards of the venues (tab 19's locations) and the points that activities (tab 31) earn.
 * The posts are seeded from data/fanwall.json. (Balance, QR earning, rewards and the leaderboard
 * of the spend-based loyalty are WalletRoutes'.)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FanwallRoutes {

    private static final int PAGE = 10;

    private final Backend b;
    /** Fan wall posts in the order they were made, each in the shape get_fanwall_posts answers. */
    final List<JsonObject> posts = new ArrayList<>();
    /** Reports: record_id, report_action, report_type, description, fan_id. */
    final List<JsonObject> reports = new ArrayList<>();
    /** Punches a fan holds on a card: "fan_id/card id" to count. */
    final Map<String, Integer> punches = new HashMap<>();
    /** Single-use cards a fan has redeemed: "fan_id/card id". */
    final Set<String> redeemed = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    private FanwallRoutes(Backend b) {
        this.b = b;
        JsonObject seed = new JsonParser().parse(Backend.resource("fanwall.json")).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("posts")) {
            posts.add(post(element.getAsJsonObject()));
        }
    }

    static FanwallRoutes register(Backend b) {
        FanwallRoutes r = new FanwallRoutes(b);
        r.fanWall();
        r.punchCards();
        r.activities();
        return r;
    }

    // ---- fan wall ----

    private void fanWall() {
        b.route("/img/upload.jpg", call -> {
            byte[] image;
            synchronized (this) {
                image = uploads.get(call.param("id"));
            }
            return image == null ? Backend.Reply.json(404, Backend.result(0, "Not found")) : new Backend.Reply(200, "image/jpeg", image);
        });
        b.route("/v1/posts/get_fanwall_posts.json", call -> {
            int last = parse(call.param("last_post_id"));
            JsonArray page = new JsonArray();
            synchronized (this) {
                for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                    JsonObject post = posts.get(i);
                    boolean tab = call.param("apptab_id").isEmpty() || call.param("apptab_id").equals(post.get("apptab_id").getAsString());
                    boolean photo = !"2".equals(call.param("type")) || !post.get("img").getAsString().isEmpty();
                    if (tab && photo && (last <= 0 || post.get("id").getAsInt() < last)) {
                        page.add(withBase(post));
                    }
                }
            }
            return ok(Backend.result(1, "", page));
        });
        b.route("/fans/post.json", call -> {
            JsonObject fan = b.fans.get(call.param("fan_id"));
            if (fan == null) {
                return ok(failure("Please log in to post."));
            }
            if (call.param("post").trim().isEmpty()) {
                return ok(failure("Please write something."));
            }
            JsonObject envelope = Backend.result(1, "Posted");
            synchronized (this) {
                JsonObject post = new JsonObject();
                post.addProperty("id", nextId++);
                post.addProperty("mobapp_id", b.appId);
                post.addProperty("apptab_id", call.param("apptab_id"));
                post.addProperty("fan_id", call.param("fan_id"));
                post.addProperty("post", call.param("post"));
                post.addProperty("img", upload(call.files.get("photo")));
                post.addProperty("latitude", call.param("latitude"));
                post.addProperty("longitude", call.param("longitude"));
                post.add("Fan", author(fan));
                posts.add(post(post));
                envelope.getAsJsonObject("result").addProperty("post_photo", b.withBase(post.get("img").getAsString()));
            }
            envelope.getAsJsonObject("result").addProperty("status", "1");
            return ok(envelope);
        });
        b.route("/comments/postacomment.json", call -> {
            JsonObject fan = b.fans.get(call.param("fan_id"));
            if (fan == null) {
                return ok(failure("Please log in to comment."));
            }
            if (call.param("comment").trim().isEmpty()) {
                return ok(failure("Please write a comment."));
            }
            synchronized (this) {
                JsonObject post = find(call.param("foreign_id"));
                if (post == null) {
                    return ok(failure("This post is no longer there."));
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", nextId++);
                comment.addProperty("created", now());
                comment.addProperty("modified", now());
                comment.addProperty("class", "Post");
                comment.addProperty("foreign_id", post.get("id").getAsLong());
                comment.addProperty("fan_id", Long.parseLong(call.param("fan_id")));
                comment.addProperty("comment", call.param("comment"));
                comment.addProperty("img", upload(call.files.get("img")));
                comment.addProperty("thumbImg", comment.get("img").getAsString());
                comment.addProperty("video_url", "");
                comment.addProperty("latitude", call.param("latitude"));
                comment.addProperty("longitude", call.param("longitude"));
                comment.addProperty("views", "0");
                comment.addProperty("status", "1");
                comment.addProperty("userType", 0);
                comment.add("Fan", author(fan));
                comment.add("Like", new JsonArray());
                post.getAsJsonArray("Comment").add(comment);
            }
            JsonObject envelope = Backend.result(1, "Comment posted");
            envelope.getAsJsonObject("result").addProperty("status", "1");
            return ok(envelope);
        });
        b.route("/likes/likeapost.json", call -> {
            if (!b.fans.containsKey(call.param("fan_id"))) {
                return ok(failure("Please log in to like."));
            }
            boolean like = "1".equals(call.param("like"));
            synchronized (this) {
                JsonObject record = "Post".equals(call.param("class")) ? find(call.param("foreign_id")) : findComment(call.param("foreign_id"));
                if (record == null) {
                    return ok(failure("This post is no longer there."));
                }
                JsonArray likes = record.getAsJsonArray("Like");
                long fanId = Long.parseLong(call.param("fan_id"));
                boolean had = false;
                for (Iterator<JsonElement> i = likes.iterator(); i.hasNext(); ) {
                    if (i.next().getAsJsonObject().get("fan_id").getAsLong() == fanId) {
                        had = true;
                        if (!like) {
                            i.remove();
                        }
                    }
                }
                if (like && !had) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", nextId++);
                    entry.addProperty("created", now());
                    entry.addProperty("modified", now());
                    entry.addProperty("class", call.param("class"));
                    entry.addProperty("foreign_id", record.get("id").getAsLong());
                    entry.addProperty("fan_id", fanId);
                    likes.add(entry);
                }
            }
            JsonObject envelope = Backend.result(1, "");
            envelope.getAsJsonObject("result").addProperty("status", "1");
            envelope.getAsJsonObject("result").addProperty("msg", like ? "Liked" : "Unliked");
            return ok(envelope);
        });
        b.route("/v1/posts/report_content.json", call -> {
            synchronized (this) {
                boolean post = "Post".equals(call.param("report_action"));
                if ((post ? find(call.param("record_id")) : findComment(call.param("record_id"))) == null) {
                    return ok(Backend.result(0, "This content is no longer there."));
                }
                JsonObject report = new JsonObject();
                for (String key : new String[]{"record_id", "report_action", "report_type", "description", "fan_id"}) {
                    report.addProperty(key, call.param(key));
                }
                reports.add(report);
            }
            return ok(Backend.result(1, "Thank you. We will review this " + call.param("report_action").toLowerCase() + "."));
        });
        b.route("/v1/posts/delete_post.json", call -> {
            synchronized (this) {
                boolean post = "Post".equals(call.param("action"));
                JsonObject record = post ? find(call.param("record_id")) : findComment(call.param("record_id"));
                if (record == null) {
                    return ok(Backend.result(0, "This content is no longer there."));
                }
                if (!record.get("fan_id").getAsString().equals(call.param("fan_id"))) {
                    return ok(Backend.result(0, "You can delete only what you wrote."));
                }
                if (post) {
                    posts.remove(record);
                } else {
                    find(record.get("foreign_id").getAsString()).getAsJsonArray("Comment").remove(record);
                }
            }
            return ok(Backend.result(1, call.param("action") + " deleted"));
        });
    }

    /** A post with every key the app requires. */
    private JsonObject post(JsonObject post) {
        String[][] defaults = {{"created", now()}, {"post", ""}, {"img", ""}, {"video_url", ""}, {"latitude", ""},
                {"longitude", ""}, {"views", "0"}, {"status", "1"}, {"fan_id", "0"}, {"mobapp_id", b.appId}};
        for (String[] d : defaults) {
            if (!post.has(d[0])) {
                post.addProperty(d[0], d[1]);
            }
        }
        post.addProperty("modified", post.get("created").getAsString());
        post.addProperty("thumbImg", post.get("img").getAsString());
        post.addProperty("userType", 0);
        if (post.has("Fan") && "0".equals(post.get("fan_id").getAsString())) {
            post.addProperty("fan_id", post.getAsJsonObject("Fan").get("id").getAsString());
        }
        for (String list : new String[]{"Comment", "Like"}) {
            if (!post.has(list)) {
                post.add(list, new JsonArray());
            }
        }
        return post;
    }

    private static JsonObject author(JsonObject fan) {
        JsonObject author = new JsonObject();
        author.addProperty("id", fan.get("fan_id").getAsString());
        for (String key : new String[]{"firstName", "lastName", "email"}) {
            author.addProperty(key, fan.has(key) ? fan.get(key).getAsString() : "");
        }
        author.addProperty("userPhoto", fan.has("userPhoto") ? fan.get("userPhoto").getAsString() : "");
        return author;
    }

    /** Stores an uploaded image and gives the URL it is served at, or "" for none. */
    private String upload(byte[] image) {
        if (image == null || image.length == 0) {
            return "";
        }
        String id = String.valueOf(nextId++);
        uploads.put(id, image);
        return "{{BASE}}/img/upload.jpg?id=" + id;
    }

    private JsonObject find(String id) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) {
                return post;
            }
        }
        return null;
    }

    private JsonObject findComment(String id) {
        for (JsonObject post : posts) {
            for (JsonElement comment : post.getAsJsonArray("Comment")) {
                if (comment.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return comment.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- punch cards ----

    private void punchCards() {
        b.route("/loyalities/loyalties_punches.json", call -> {
            if (!call.param("punchcard_id").isEmpty()) {
                return ok(addOffline(call));
            }
            JsonArray cards = new JsonArray();
            synchronized (this) {
                for (JsonObject card : cards(call.param("location_id"))) {
                    String key = call.param("fan_id") + "/" + card.get("id").getAsString();
                    boolean tab = call.param("apptab_id").isEmpty() || call.param("apptab_id").equals(card.get("apptab_id").getAsString());
                    if (tab && !redeemed.contains(key)) {
                        JsonObject copy = card.deepCopy();
                        copy.remove("LoyalitiesLocation");
                        copy.addProperty("current_no_of_punches", String.valueOf(punches.getOrDefault(key, 0)));
                        cards.add(copy);
                    }
                }
            }
            JsonObject envelope = Backend.result(1, "");
            envelope.getAsJsonObject("result").add("Loyality", cards);
            return ok(envelope);
        });
        b.route("/loyalities/validates.json", call -> {
            JsonObject card = card(call.param("punchcard_id"));
            if (card == null || !b.fans.containsKey(call.param("fan_id"))) {
                return ok(message(0, "This punch card is not available."));
            }
            if (!codeMatches(call, card.get("secret_code").getAsString(), "5")) {
                return ok(message(0, "Wrong code."));
            }
            String key = call.param("fan_id") + "/" + card.get("id").getAsString();
            int total = parse(call.param("current_no_of_punches"));
            synchronized (this) {
                if (total <= punches.getOrDefault(key, 0) || total > card.get("no_of_punches").getAsInt()) {
                    return ok(message(0, "No new punches to add."));
                }
                punches.put(key, total);
            }
            return ok(message(1, "Punch card validated"));
        });
        b.route("/loyalities/redeem.json", call -> {
            JsonObject card = card(call.param("punchcard_id"));
            if (card == null || !b.fans.containsKey(call.param("fan_id"))) {
                return ok(message(0, "This punch card is not available."));
            }
            if (!codeMatches(call, card.get("secret_code_redemption").getAsString(), "[345]")) {
                return ok(message(0, "Wrong code."));
            }
            String key = call.param("fan_id") + "/" + card.get("id").getAsString();
            synchronized (this) {
                if (punches.getOrDefault(key, 0) < card.get("no_of_punches").getAsInt()) {
                    return ok(message(0, "This card is not full yet."));
                }
                punches.remove(key);
                if (!card.get("multi_use").getAsBoolean()) {
                    redeemed.add(key);
                }
            }
            return ok(message(1, "Offer redeemed"));
        });
    }

    /** Punches the app counted offline (its LOYALTIES table) are added to the fan's card. */
    private JsonObject addOffline(Backend.Call call) {
        JsonObject card = card(call.param("punchcard_id"));
        if (card == null || !b.fans.containsKey(call.param("fan_id"))) {
            return message(0, "This punch card is not available.");
        }
        String key = call.param("fan_id") + "/" + card.get("id").getAsString();
        synchronized (this) {
            punches.put(key, Math.min(punches.getOrDefault(key, 0) + parse(call.param("current_no_of_punches")),
                    card.get("no_of_punches").getAsInt()));
        }
        JsonObject envelope = message(1, "Punches added");
        envelope.getAsJsonObject("result").addProperty("punchcard_id", card.get("id").getAsString());
        return envelope;
    }

    /**
     * The typed code (code modes), the scanned one (QR modes), or none at all in the direct modes:
     * mode 5 punches directly, modes 3, 4 and 5 redeem directly (LoyaltyCongratulationsFragment).
     */
    private static boolean codeMatches(Backend.Call call, String secret, String direct) {
        String mode = call.param("isQRCodeLoyalty");
        if (mode.matches(direct)) {
            return true;
        }
        String given = "1".equals(mode) || "2".equals(mode) || "4".equals(mode) ? call.param("bar_code") : call.param("secret_code");
        return given.equals(secret);
    }

    /** The punch cards of a location (tab 19's Location[].Loyality[]); every location's for "". */
    private List<JsonObject> cards(String locationId) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject location : locations()) {
            if (locationId.isEmpty() || locationId.equals(location.get("id").getAsString())) {
                for (JsonElement card : Backend.array(location, "Loyality")) {
                    cards.add(card.getAsJsonObject());
                }
            }
        }
        return cards;
    }

    private JsonObject card(String id) {
        for (JsonObject card : cards("")) {
            if (card.get("id").getAsString().equals(id)) {
                return card;
            }
        }
        return null;
    }

    private List<JsonObject> locations() {
        List<JsonObject> locations = new ArrayList<>();
        for (JsonElement location : Backend.array(tab(19), "Location")) {
            locations.add(location.getAsJsonObject());
        }
        return locations;
    }

    private JsonObject tab(int tabId) {
        for (JsonElement tab : b.app.getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().get("tab_id").getAsInt() == tabId) {
                return tab.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---- activities ----

    /** An activity done (tab 31's Activity[]) earns its points: the fan's balance moves by them. */
    private void activities() {
        b.route("/activities/save_activity.json", call -> {
            JsonObject fan = b.fans.get(call.param("fan_id"));
            JsonObject activity = null;
            for (JsonElement element : Backend.array(tab(31), "Activity")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(call.param("activity_id"))) {
                    activity = element.getAsJsonObject();
                }
            }
            if (fan == null || activity == null) {
                return ok(message(0, "This activity earns no points."));
            }
            int points = Integer.parseInt(activity.get("points").getAsString());
            b.wallet.move(call.param("fan_id"), 1, points, activity.get("name").getAsString(), "Activity", "", "");
            return ok(message(1, "You earned " + points + " points"));
        });
    }

    // ---- helpers ----

    /** status and message, with the message also as msg (some screens read that). */
    private static JsonObject message(int status, String message) {
        JsonObject envelope = Backend.result(status, message);
        envelope.getAsJsonObject("result").addProperty("msg", message);
        return envelope;
    }

    /** A refused post, comment or like: status "0" and msg, as the fan wall reads them. */
    private static JsonObject failure(String message) {
        JsonObject envelope = message(0, message);
        envelope.getAsJsonObject("result").addProperty("status", "0");
        return envelope;
    }

    private JsonObject withBase(JsonObject post) {
        return new JsonParser().parse(b.withBase(post.toString())).getAsJsonObject();
    }

    private static Backend.Reply ok(JsonObject body) {
        return Backend.Reply.json(200, body);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unix seconds as text, as the fan wall's created and modified. */
    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

}
