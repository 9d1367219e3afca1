/*
 * Part of the backend stand-in: VIP membership (section 32). A member logs in with a code sent by
 * SMS to the mobile number (4 random digits, put in an outbox that a test reads with otpSentTo and
 * printed for a run by hand) and gets a session id; the member's calls carry it (header s_id),
 * and an unknown one is a 403, as a session that has ended. Privileges and discounts are offered
 * at the member's VIP venues; each one availed is kept for the history. Seeded from data/vip.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class VipRoutes {

    private static final int PAGE = 10;
    /** Per backend: its VIP routes, for a test. */
    private static final Map<Backend, VipRoutes> OF = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Backend b;
    private final JsonObject seed;
    /** Members by vip_id. */
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** The last code sent to each mobile number ("countrycode mobile"), until it is used. */
    private final Map<String, String> codes = new HashMap<>();
    /** Live sessions: s_id -> vip_id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Each member's privileges availed, oldest first. */
    private final Map<String, List<JsonObject>> availed = new HashMap<>();
    private int serial;

    private VipRoutes(Backend b) {
        this.b = b;
        seed = new JsonParser().parse(Backend.resource("vip.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> tab : seed.getAsJsonObject("apptab_data").entrySet()) {
            b.apptabData.add(tab.getKey(), tab.getValue());
        }
        for (JsonElement member : seed.getAsJsonArray("members")) {
            members.put(member.getAsJsonObject().get("vip_id").getAsString(), member.getAsJsonObject());
        }
    }

    static void register(final Backend b) {
        final VipRoutes vip = new VipRoutes(b);
        OF.put(b, vip);
        b.route("/v1/fans/send_otp.json", b.withToken(vip::sendCode));
        b.route("/v1/fans/verify_mobile.json", b.withToken(vip::verify));
        b.route("/v1/fans/get_vip_account_data.json", b.withToken(call -> vip.member(call, vip::account)));
        b.route("/v1/fans/get_privilege_list.json", b.withToken(call -> vip.member(call, vip::privileges)));
        b.route("/v1/fans/avail_privilege.json", b.withToken(call -> vip.member(call, vip::avail)));
        b.route("/v1/fans/privileges_history.json", b.withToken(call -> vip.member(call, vip::history)));
        b.route("/v1/fans/privilege_details_history.json", b.withToken(call -> vip.member(call, vip::details)));
    }

    /** The last code sent to a mobile number, or null. */
    public static String otpSentTo(Backend b, String mobile) {
        VipRoutes vip = OF.get(b);
        synchronized (vip) {
            for (Map.Entry<String, String> sent : vip.codes.entrySet()) {
                if (sent.getKey().endsWith(" " + mobile)) {
                    return sent.getValue();
                }
            }
            return null;
        }
    }

    /** Ends every VIP session, as the membership service does when it signs its members out. */
    public static void endSessions(Backend b) {
        VipRoutes vip = OF.get(b);
        synchronized (vip) {
            vip.sessions.clear();
        }
    }

    private interface MemberCall {
        Backend.Reply handle(Backend.Call call, JsonObject member);
    }

    private static Backend.Reply reply(int status, String message, JsonElement data) {
        return Backend.Reply.json(200, data == null ? Backend.result(status, message) : Backend.result(status, message, data));
    }

    private JsonElement withBase(JsonElement data) {
        return new JsonParser().parse(b.withBase(data.toString()));
    }

    private synchronized Backend.Reply sendCode(Backend.Call call) {
        String mobile = call.param("countrycode") + " " + call.param("mobile_no");
        if (byMobile(call) == null) {
            return reply(0, "No VIP membership is registered to +" + mobile + ".", null);
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("backend: code " + code + " sent to +" + mobile);
        return reply(1, "We have sent a code to +" + mobile, null);
    }

    private JsonObject byMobile(Backend.Call call) {
        for (JsonObject member : members.values()) {
            if (member.get("countrycode").getAsString().equals(call.param("countrycode"))
                    && member.get("mobile").getAsString().equals(call.param("mobile_no"))) {
                return member;
            }
        }
        return null;
    }

    /** The code last sent to the number opens a new session: the member's data with its s_id. */
    private synchronized Backend.Reply verify(Backend.Call call) {
        String mobile = call.param("countrycode") + " " + call.param("mobile_no");
        JsonObject member = byMobile(call);
        if (member == null || !call.param("otp").equals(codes.get(mobile))) {
            return reply(0, "The code is not right.", null);
        }
        codes.remove(mobile);
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, member.get("vip_id").getAsString());
        JsonObject data = member.deepCopy();
        data.addProperty("sid", sid);
        return reply(1, "Welcome, " + member.get("first_name").getAsString(), withBase(data));
    }

    /** A member's call (fan_id is the vip_id) with a live session, or a 403. */
    private synchronized Backend.Reply member(Backend.Call call, MemberCall handler) {
        JsonObject member = members.get(call.param("fan_id"));
        if (member == null) {
            return reply(0, "No such VIP member.", null);
        }
        if (!call.param("fan_id").equals(sessions.get(call.header("s_id")))) {
            return Backend.Reply.json(403, Backend.result(0, "Your VIP session has ended."));
        }
        return handler.handle(call, member);
    }

    private Backend.Reply account(Backend.Call call, JsonObject member) {
        JsonObject data = member.deepCopy();
        data.addProperty("sid", call.header("s_id"));
        return reply(1, "", withBase(data));
    }

    private JsonArray offers(String locationId) {
        return seed.getAsJsonObject("privileges").has(locationId) ? seed.getAsJsonObject("privileges").getAsJsonArray(locationId) : new JsonArray();
    }

    private Backend.Reply privileges(Backend.Call call, JsonObject member) {
        return reply(1, "", withBase(offers(call.param("location_id"))));
    }

    private String locationName(String id) {
        for (JsonElement tab : b.app.getAsJsonArray("Apptab")) {
            for (JsonElement location : Backend.array(tab.getAsJsonObject(), "Location")) {
                if (location.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return location.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private Backend.Reply avail(Backend.Call call, JsonObject member) {
        JsonObject offer = null;
        for (JsonElement candidate : offers(call.param("location_id"))) {
            if (candidate.getAsJsonObject().get("id").getAsString().equals(call.param("privilege_id"))) {
                offer = candidate.getAsJsonObject();
            }
        }
        if (offer == null || !member.getAsJsonObject("vip_locations").has(call.param("location_id"))) {
            return reply(0, "This offer is not available here.", null);
        }
        JsonObject entry = new JsonObject();
        entry.add("id", offer.get("id"));
        entry.add("privilege_name", offer.get("offer_name"));
        entry.add("short_description", offer.get("short_description"));
        entry.add("icon", offer.get("icon"));
        entry.addProperty("location_name", locationName(call.param("location_id")));
        entry.addProperty("txn_id", "VT" + (1000 + ++serial));
        entry.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        availed.computeIfAbsent(member.get("vip_id").getAsString(), k -> new ArrayList<>()).add(entry);
        JsonObject data = new JsonObject();
        data.add("date_time", entry.get("created"));
        data.add("transaction_id", entry.get("txn_id"));
        data.addProperty("message", offer.get("offer_name").getAsString() + " is yours: show this to the staff.");
        data.add("location", entry.get("location_name"));
        return reply(1, "", data);
    }

    /** A page (counter from 1) of the entries, newest first. */
    private JsonArray page(List<JsonObject> entries, Backend.Call call) {
        int page = call.param("counter").matches("\\d+") ? Integer.parseInt(call.param("counter")) : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(entries.size(), page * PAGE); i++) {
            data.add(entries.get(entries.size() - 1 - i));
        }
        return withBase(data).getAsJsonArray();
    }

    /** Each privilege availed, once, as last availed. */
    private Backend.Reply history(Backend.Call call, JsonObject member) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject entry : availed.getOrDefault(member.get("vip_id").getAsString(), new ArrayList<>())) {
            last.remove(entry.get("id").getAsString());
            last.put(entry.get("id").getAsString(), entry);
        }
        return reply(1, "", page(new ArrayList<>(last.values()), call));
    }

    /** Every time one privilege was availed. */
    private Backend.Reply details(Backend.Call call, JsonObject member) {
        List<JsonObject> times = new ArrayList<>();
        for (JsonObject entry : availed.getOrDefault(member.get("vip_id").getAsString(), new ArrayList<>())) {
            if (entry.get("id").getAsString().equals(call.param("privilege_id"))) {
                times.add(entry);
            }
        }
        return reply(1, "", page(times, call));
    }
}
