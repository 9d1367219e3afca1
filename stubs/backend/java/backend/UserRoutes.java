/*
 * Part of the backend stand-in: the user-account endpoints (login, sign-up, Facebook and Twitter
 * accounts, OTP and its voice call, profile, password, photo, merging two accounts, notification
 * groups), on the fans and passwords that Backend holds.
 * OTPs are 4 random digits; "sending" one (by SMS, email or a voice call) puts it in an outbox that
 * a test reads with otpSentTo, and prints it for a run by hand.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Routes added by register share two maps made for that one call, the pending codes per fan id and
 * the uploaded photos, and every change to them, to the outbox or to the backend's fans and
 * passwords happens while holding the Backend's monitor, the same lock otpSentTo and fanBy take. A
 * code from send stays pending for its fan until checkOtp matches it and removes it, while the
 * static outbox, weakly keyed by Backend, keeps only the last code per address.
 */
public final class UserRoutes {

    /** Per backend: the last OTP sent to each address (email or mobile number). */
    private static final Map<Backend, Map<String, String>> OUTBOX = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    /** The last code sent to an email address or mobile number, or null. */
    public static String otpSentTo(Backend b, String address) {
        synchronized (b) {
            return outbox(b).get(address);
        }
    }

    /** A copy of the fan whose key (email, fb_id, ...) has the value, as the backend holds it, or null. */
    public static JsonObject fanBy(Backend b, String key, String value) {
        synchronized (b) {
            JsonObject fan = byKey(b, key, value);
            return fan == null ? null : fan.deepCopy();
        }
    }

    private static Map<String, String> outbox(Backend b) {
        return OUTBOX.computeIfAbsent(b, k -> new HashMap<>());
    }

    static void register(final Backend b) {
        // OTPs waiting per fan id: the code and the address it went to
        final Map<String, String[]> pending = new HashMap<>();
        // profile photos uploaded, by the id in their URL
        final Map<String, byte[]> photos = new HashMap<>();

        b.route("/v2/fans/login.json", b.withToken(call -> {
            boolean byEmail = !call.param("email").isEmpty();
            JsonObject found;
            synchronized (b) {
                found = byEmail ? byKey(b, "email", call.param("email")) : byKey(b, "mobile_no", call.param("mobile_no"));
                if (found != null && !call.param("password").equals(b.passwords.get(id(found)))) {
                    found = null;
                }
            }
            JsonObject data = new JsonObject();
            if (found == null || found.get("status").getAsInt() != 1) {
                JsonObject refused = new JsonObject();
                refused.addProperty("status", 0);
                data.add("fan_data", refused);
                String message = found == null ? "Wrong " + (byEmail ? "email" : "mobile number") + " or password"
                        : "Please verify your account first";
                return Backend.Reply.json(200, Backend.result(0, message, data));
            }
            data.add("fan_data", fanData(b, found));
            return Backend.Reply.json(200, Backend.result(1, "Welcome back, " + found.get("firstName").getAsString(), data));
        }));

        b.route("/v2/fans/make_account.json", b.withToken(call -> {
            if ("1".equals(call.param("signup_via")) || "2".equals(call.param("signup_via"))) {
                return socialAccount(b, call, "1".equals(call.param("signup_via")) ? "fb_id" : "twitter_id");
            }
            boolean byMobile = "4".equals(call.param("signup_via"));
            String address = byMobile ? call.param("mobile_no") : call.param("email");
            JsonObject fan;
            synchronized (b) {
                JsonObject same = byKey(b, byMobile ? "mobile_no" : "email", address);
                if (same != null && same.get("status").getAsInt() == 1) {
                    return Backend.Reply.json(400, Backend.result(0, "This " + (byMobile ? "mobile number" : "email") + " is already registered"));
                }
                fan = same != null ? same : new JsonObject();
                String fanId = same != null ? id(same) : String.valueOf(nextId(b));
                fan.addProperty("status", 0);
                fan.addProperty("fan_id", fanId);
                fan.addProperty("firstName", call.param("firstName"));
                fan.addProperty("lastName", call.param("lastName"));
                fan.addProperty("name", (call.param("firstName") + " " + call.param("lastName")).trim());
                fan.addProperty("email", call.param("email"));
                fan.addProperty("mobile_no", call.param("mobile_no"));
                fan.addProperty("countrycode", call.param("countrycode"));
                fan.addProperty("dob", call.param("dob"));
                fan.addProperty("anniversary", call.param("anniversary"));
                fan.addProperty("gender", call.param("gender"));
                fan.addProperty("extra_info", "");
                fan.addProperty("group", "1");
                fan.addProperty("info_id", Base64.getEncoder().encodeToString(fanId.getBytes(StandardCharsets.UTF_8)));
                fan.addProperty("s_id", "");
                fan.addProperty("email_verified", "0");
                fan.addProperty("mobile_verified", "0");
                fan.addProperty("first_order", false);
                fan.addProperty("points", 0);
                b.fans.put(fanId, fan);
                b.passwords.put(fanId, call.param("password"));
                send(b, pending, fanId, address);
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fanData(b, fan));
            return Backend.Reply.json(200, Backend.result(1, "We have sent a code to " + address, data));
        }));

        b.route("/v2/fans/send_mobile_email_otp.json", b.withToken(call -> {
            boolean byMobile = !call.param("mobile_no").isEmpty();
            String address = byMobile ? call.param("mobile_no") : call.param("email");
            JsonObject fan;
            synchronized (b) {
                fan = "forgot_password".equals(call.param("activity"))
                        ? byKey(b, byMobile ? "mobile_no" : "email", address) : b.fans.get(call.param("fan_id"));
                if (fan == null) {
                    return Backend.Reply.json(400, Backend.result(0, "No account with this " + (byMobile ? "mobile number" : "email")));
                }
                send(b, pending, id(fan), address);
            }
            JsonObject info = new JsonObject();
            info.add("info_id", fan.get("info_id"));
            JsonObject data = new JsonObject();
            data.add("fan_data", info);
            return Backend.Reply.json(200, Backend.result(1, "We have sent a code to " + address, data));
        }));

        b.route("/v2/fans/verify_mobile_email.json", b.withToken(call -> {
            JsonObject fan;
            synchronized (b) {
                fan = b.fans.get(call.param("fan_id"));
                if (fan == null || !checkOtp(pending, call)) {
                    return Backend.Reply.json(400, Backend.result(0, "The code is not right"));
                }
                verified(fan, call);
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fanData(b, fan));
            return Backend.Reply.json(200, Backend.result(1, "Verified", data));
        }));

        b.route("/v2/fans/update_password.json.json", b.withToken(call -> {
            synchronized (b) {
                if (!b.fans.containsKey(call.param("fan_id"))) {
                    return Backend.Reply.json(400, Backend.result(0, "No such fan"));
                }
                b.passwords.put(call.param("fan_id"), call.param("password"));
            }
            return Backend.Reply.json(200, Backend.result(1, "Your password has been changed", new JsonObject()));
        }));

        b.route("/v2/fans/account_key_update.json", b.withToken(call -> {
            JsonObject fan;
            synchronized (b) {
                fan = b.fans.get(call.param("fan_id"));
                if (fan == null) {
                    return Backend.Reply.json(400, Backend.result(0, "No such fan"));
                }
                if ("1".equals(call.param("verify"))) {
                    if (!checkOtp(pending, call)) {
                        return Backend.Reply.json(400, Backend.result(0, "The code is not right"));
                    }
                    for (String key : new String[]{"email", "mobile_no", "countrycode"}) {
                        if (call.params.containsKey(key)) {
                            fan.addProperty(key, call.param(key));
                        }
                    }
                    verified(fan, call);
                } else {
                    for (String key : new String[]{"firstName", "lastName", "dob", "anniversary", "gender"}) {
                        if (call.params.containsKey(key)) {
                            fan.addProperty(key, call.param(key));
                        }
                    }
                    fan.addProperty("name", (fan.get("firstName").getAsString() + " " + fan.get("lastName").getAsString()).trim());
                }
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fanData(b, fan));
            return Backend.Reply.json(200, Backend.result(1, "1".equals(call.param("verify")) ? "Verified" : "Your profile has been updated", data));
        }));

        // a voice call that reads out a new code (plain POST, no token; failures are status 0 in a 200)
        b.route("/apis/retryotp_user.json", call -> {
            boolean byMobile = !call.param("mobile_no").isEmpty();
            String address = byMobile ? call.param("mobile_no") : call.param("email");
            synchronized (b) {
                JsonObject fan = call.param("fan_id").isEmpty() ? byKey(b, byMobile ? "mobile_no" : "email", address)
                        : b.fans.get(call.param("fan_id"));
                if (fan == null || !byMobile || !"voice".equals(call.param("retrytype"))) {
                    return Backend.Reply.json(200, Backend.result(0, "We can call a mobile number only"));
                }
                send(b, pending, id(fan), address);
            }
            return Backend.Reply.json(200, Backend.result(1, "We are calling " + address + " to read out your code"));
        });

        // the profile photo (multipart: fan_id, photo); answers {"result":{"status","url"|"msg"}}
        b.route("/fans/aws_upload.json", call -> {
            JsonObject result = new JsonObject();
            byte[] photo = call.files.get("photo");
            synchronized (b) {
                JsonObject fan = b.fans.get(call.param("fan_id"));
                if (fan == null || photo == null || photo.length == 0) {
                    result.addProperty("status", "0");
                    result.addProperty("msg", fan == null ? "No such fan" : "No picture was sent");
                } else {
                    String photoId = String.valueOf(photos.size() + 1);
                    photos.put(photoId, photo);
                    fan.addProperty("photo", "{{BASE}}/img/fan.jpg?id=" + photoId);
                    result.addProperty("status", "1");
                    result.addProperty("url", b.withBase(fan.get("photo").getAsString()));
                }
            }
            JsonObject envelope = new JsonObject();
            envelope.add("result", result);
            return Backend.Reply.json(200, envelope);
        });
        b.route("/img/fan.jpg", call -> {
            byte[] photo;
            synchronized (b) {
                photo = photos.get(call.param("id"));
            }
            return photo == null ? Backend.Reply.json(404, Backend.result(0, "Not found")) : new Backend.Reply(200, "image/jpeg", photo);
        });

        // the other account to merge into the logged-in fan's: by email and password, or by fb_id / twitter_id
        b.route("/v2/fans/get_mergeup_account_profile.json", b.withToken(call -> {
            boolean byEmail = !call.param("email").isEmpty();
            String key = byEmail ? "email" : call.params.containsKey("fb_id") ? "fb_id" : "twitter_id";
            JsonObject other;
            synchronized (b) {
                other = byKey(b, key, call.param(key));
                if (other != null && byEmail && !call.param("password").equals(b.passwords.get(id(other)))) {
                    other = null;
                }
                if (other == null || id(other).equals(call.param("fan_id"))) {
                    return Backend.Reply.json(400, Backend.result(0, byEmail ? "Wrong email or password" : "No other account is signed in with this"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fanData(b, other));
            return Backend.Reply.json(200, Backend.result(1, "Found the account of " + other.get("name").getAsString(), data));
        }));

        // joins the secondary fan into the fan: its points and money are added, the contact details
        // and photo the fan lacks are taken, its email or social id is linked; the secondary goes
        b.route("/v2/fans/merge_account.json", b.withToken(call -> {
            JsonObject fan;
            String message;
            synchronized (b) {
                fan = b.fans.get(call.param("fan_id"));
                JsonObject other = b.fans.get(call.param("secondary_fan_id"));
                if (fan == null || other == null || fan == other) {
                    return Backend.Reply.json(400, Backend.result(0, "There is no other account to merge"));
                }
                int points = other.has("points") ? other.get("points").getAsInt() : 0;
                if (points != 0) {
                    b.wallet.move(id(fan), 1, points, "Merged account", other.get("name").getAsString(), "", "");
                }
                double amount = other.has("amount") ? other.get("amount").getAsDouble() : 0;
                fan.addProperty("amount", (fan.has("amount") ? fan.get("amount").getAsDouble() : 0) + amount);
                for (String key : new String[]{"email", "mobile_no", "countrycode", "photo", "fb_id", "twitter_id"}) {
                    if ((!fan.has(key) || fan.get(key).getAsString().isEmpty()) && other.has(key)) {
                        fan.add(key, other.get(key));
                    }
                }
                if (!call.param("email").isEmpty()) {
                    fan.addProperty("migrated_email_id", call.param("email"));
                }
                b.fans.remove(id(other));
                b.passwords.remove(id(other));
                message = "Your accounts are merged: " + points + " points added";
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fanData(b, fan));
            return Backend.Reply.json(200, Backend.result(1, message, data));
        }));

        b.route("/fans/add_groups.json", call -> {
            synchronized (b) {
                JsonObject fan = b.fans.get(call.param("fan_id"));
                if (fan == null) {
                    return Backend.Reply.json(200, Backend.result(0, "No such fan"));
                }
                Set<String> locations = new LinkedHashSet<>();
                if (fan.has("locations") && !fan.get("locations").getAsString().isEmpty()) {
                    locations.addAll(Arrays.asList(fan.get("locations").getAsString().split(",")));
                }
                locations.removeAll(Arrays.asList(call.param("disable").split(",")));
                for (String id : call.param("enable").split(",")) {
                    if (!id.isEmpty()) {
                        locations.add(id);
                    }
                }
                fan.addProperty("locations", String.join(",", locations));
            }
            return Backend.Reply.json(200, Backend.result(1, "Your notification settings have been saved"));
        });
    }

    /** A Facebook or Twitter sign-in: the fan with that id, made at its first sign-in (no code, no password). */
    private static Backend.Reply socialAccount(Backend b, Backend.Call call, String key) {
        if (call.param(key).isEmpty()) {
            return Backend.Reply.json(400, Backend.result(0, "No " + key + " was sent"));
        }
        JsonObject fan;
        synchronized (b) {
            fan = byKey(b, key, call.param(key));
            if (fan == null) {
                String fanId = String.valueOf(nextId(b));
                fan = new JsonObject();
                fan.addProperty("status", 1);
                fan.addProperty("fan_id", fanId);
                fan.addProperty("firstName", call.param("firstName"));
                fan.addProperty("lastName", call.param("lastName"));
                fan.addProperty("name", (call.param("firstName") + " " + call.param("lastName")).trim());
                fan.addProperty("email", call.param("email"));
                fan.addProperty("mobile_no", "");
                fan.addProperty("countrycode", "");
                fan.addProperty("photo", call.param("userPhoto"));
                fan.addProperty(key, call.param(key));
                fan.addProperty("extra_info", "");
                fan.addProperty("group", "1");
                fan.addProperty("info_id", Base64.getEncoder().encodeToString(fanId.getBytes(StandardCharsets.UTF_8)));
                fan.addProperty("s_id", "");
                fan.addProperty("email_verified", "0");
                fan.addProperty("mobile_verified", "0");
                fan.addProperty("first_order", false);
                fan.addProperty("points", 0);
                b.fans.put(fanId, fan);
            }
        }
        JsonObject data = new JsonObject();
        data.add("fan_data", fanData(b, fan));
        return Backend.Reply.json(200, Backend.result(1, "Welcome, " + fan.get("firstName").getAsString(), data));
    }

    /** The fan as the app receives it, with its QR payload (qr_string: id, name, email, mobile). */
    private static JsonObject fanData(Backend b, JsonObject fan) {
        JsonObject qr = new JsonObject();
        qr.add("fan_id", fan.get("fan_id"));
        qr.add("name", fan.get("name"));
        qr.add("email", fan.get("email"));
        qr.add("mobile", fan.get("mobile_no"));
        JsonObject copy = fan.deepCopy();
        copy.add("qr_string", qr);
        if (fan.has("photo")) {
            copy.addProperty("photo", b.withBase(fan.get("photo").getAsString()));
        }
        return copy;
    }

    private static String send(Backend b, Map<String, String[]> pending, String fanId, String address) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        pending.put(fanId, new String[]{code, address});
        outbox(b).put(address, code);
        System.out.println("backend: code " + code + " sent to " + address);
        return code;
    }

    /** The OTP in the call (email_otp or mobile_otp) is the one last sent to this fan; it is used up. */
    private static boolean checkOtp(Map<String, String[]> pending, Backend.Call call) {
        String[] sent = pending.get(call.param("fan_id"));
        String code = call.param("email_otp").isEmpty() ? call.param("mobile_otp") : call.param("email_otp");
        if (sent == null || !sent[0].equals(code)) {
            return false;
        }
        pending.remove(call.param("fan_id"));
        return true;
    }

    private static void verified(JsonObject fan, Backend.Call call) {
        fan.addProperty(call.param("email_otp").isEmpty() ? "mobile_verified" : "email_verified", "1");
        fan.addProperty("status", 1);
    }

    private static JsonObject byKey(Backend b, String key, String value) {
        for (JsonObject fan : b.fans.values()) {
            if (fan.has(key) && !value.isEmpty() && fan.get(key).getAsString().equalsIgnoreCase(value)) {
                return fan;
            }
        }
        return null;
    }

    private static String id(JsonObject fan) {
        return fan.get("fan_id").getAsString();
    }

    private static int nextId(Backend b) {
        int max = 0;
        for (String id : b.fans.keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return max + 1;
    }
}
