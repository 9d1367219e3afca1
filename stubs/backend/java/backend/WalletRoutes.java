/*
 * Part of the backend stand-in: the points wallet and the money wallet (balance, history, promo,
 * referral and gift codes, invitations by SMS, pay-by-points codes, rewards, the leaderboard, the
 * money section's data). Balances live on the fan ("points", "amount"); every move is an entry of
 * the fan's ledger, which the history and the leaderboard read. Seeded from data/wallet.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WalletRoutes {

    private static final int PAGE = 10;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Backend b;
    private final JsonObject seed;
    /** Each fan's ledger, newest last: type 1 added, 2 used, 3 a code not yet used (used 0). */
    private final Map<String, List<JsonObject>> ledgers = new HashMap<>();
    /** Gift and payment codes made by fans: code -> {type G|D, fan_id, points, used}. */
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    /** Promo codes, vouchers and QR codes a fan has used. */
    private final Set<String> usedOnce = new HashSet<>();
    /** Reserved rewards: fan id -> reward id -> quantity held. */
    private final Map<String, Map<String, Integer>> reserved = new HashMap<>();
    /** Numbers each fan has sent the referral code to by SMS. */
    private final Map<String, List<String>> invited = new HashMap<>();
    private int serial;

    private WalletRoutes(Backend b) {
        this.b = b;
        seed = new JsonParser().parse(Backend.resource("wallet.json")).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("fans")) {
            JsonObject fan = element.getAsJsonObject();
            b.fans.put(fan.get("fan_id").getAsString(), fan);
            b.passwords.put(fan.get("fan_id").getAsString(), fan.remove("password").getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("referral_codes").entrySet()) {
            JsonObject fan = b.fans.get(e.getKey());
            fan.addProperty("referral_code", e.getValue().getAsString());
            fan.addProperty("referral_points", seed.get("referral_points").getAsString());
            fan.addProperty("reference_points", seed.get("reference_points").getAsString());
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement element : seed.getAsJsonArray("ledger")) {
            JsonObject e = element.getAsJsonObject();
            JsonObject entry = move(e.get("fan_id").getAsString(), e.get("type").getAsInt(), e.get("points").getAsInt(),
                    e.get("label").getAsString(), e.get("description").getAsString(), "", "");
            entry.addProperty("created", now - e.get("days_ago").getAsLong() * 86400);
        }
    }

    static void register(final Backend b) {
        b.wallet = new WalletRoutes(b);
        b.wallet.routes();
    }

    private void routes() {
        for (Map.Entry<String, JsonElement> tab : seed.getAsJsonObject("apptab_data").entrySet()) {
            b.apptabData.add(tab.getKey(), tab.getValue());
        }
        b.route("/v1/points/get_points.json", call -> reply(points(call)));
        b.route("/v1/points/point_trasaction_history.json", call -> reply(history(call)));
        b.route("/v1/rewards/validate_redeem_code.json", call -> reply(validateCode(call)));
        b.route("/v1/rewards/get_redemption_code.json", call -> reply(redemptionCode(call)));
        b.route("/v1/rewards/cancel_redeem_code.json", call -> reply(cancelCode(call)));
        b.route("/v1/points/redeem_voucher.json", call -> reply(referral(call)));
        b.route("/v1/points/earn_points.json", call -> reply(earn(call)));
        b.route("/fans/fan_leaderboard.json", call -> reply(leaderboard(call)));
        b.route("/v2/rewards/redeem_reward.json", call -> reply(redeemReward(call)));
        b.route("/v1/rewards/reserve_reward.json", b.withToken(call -> reply(reserveReward(call))));
        b.route("/v1/rewards/get_reserved_reward.json", b.withToken(call -> reply(reservedRewards(call))));
        b.route("/v1/rewards/redeem_reserved_reward.json", b.withToken(call -> reply(consumeReserved(call))));
        b.route("/v1/apis/send_bulk_message.json", b.withToken(call -> reply(invite(call))));
    }

    private static Backend.Reply reply(JsonObject envelope) {
        return Backend.Reply.json(200, envelope);
    }

    private static JsonObject fail(String message) {
        return Backend.result(0, message);
    }

    /** Adds an entry to the fan's ledger and moves the fan's points by it. */
    synchronized JsonObject move(String fanId, int type, int points, String label, String description, String code, String location) {
        JsonObject fan = b.fans.get(fanId);
        fan.addProperty("points", (fan.has("points") ? fan.get("points").getAsInt() : 0) + points);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(++serial));
        entry.addProperty("type", type);
        entry.addProperty("used", 0);
        entry.addProperty("code", code);
        entry.addProperty("points", points);
        entry.addProperty("created", System.currentTimeMillis() / 1000);
        entry.addProperty("label", label);
        entry.addProperty("location", location);
        entry.addProperty("description", description);
        ledgers.computeIfAbsent(fanId, k -> new ArrayList<>()).add(entry);
        return entry;
    }

    /** Adds to the fan's wallet money (a paid payment page). */
    synchronized void addMoney(String fanId, double amount) {
        JsonObject fan = b.fans.get(fanId);
        fan.addProperty("amount", money(fan) + amount);
    }

    private static int points(JsonObject fan) {
        return fan.get("points").getAsInt();
    }

    static double money(JsonObject fan) {
        return fan.has("amount") ? fan.get("amount").getAsDouble() : 0;
    }

    private synchronized JsonObject points(Backend.Call call) {
        JsonObject fan = b.fans.get(call.param("fan_id"));
        if (fan == null) {
            return fail("Please log in again.");
        }
        JsonObject envelope = Backend.result(1, seed.get("limit_message").getAsString());
        JsonObject result = envelope.getAsJsonObject("result");
        result.addProperty("total_points", points(fan));
        result.addProperty("total_money", money(fan));
        result.addProperty("max_use_points", seed.get("max_use_points").getAsInt());
        JsonArray data = new JsonArray();
        for (JsonObject entry : ledgers.getOrDefault(call.param("fan_id"), new ArrayList<>())) {
            JsonObject row = new JsonObject();
            row.addProperty("id", entry.get("id").getAsString());
            row.addProperty("order_id", "");
            row.addProperty("point_id", entry.get("id").getAsString());
            row.addProperty("reward_id", "");
            int points = entry.get("points").getAsInt();
            row.addProperty("points", (points > 0 ? "+" : "") + points);
            row.addProperty("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(entry.get("created").getAsLong() * 1000)));
            row.addProperty("redeem_id", "");
            row.addProperty("bar_code", entry.get("code").getAsString());
            data.add(row);
        }
        result.add("data", data);
        return envelope;
    }

    /** Pages of 10, newest first; tab all, added (type 1), used (type 2) or unused (codes). */
    private synchronized JsonObject history(Backend.Call call) {
        if (!b.fans.containsKey(call.param("fan_id"))) {
            return fail("Please log in again.");
        }
        List<JsonObject> ledger = ledgers.getOrDefault(call.param("fan_id"), new ArrayList<>());
        List<JsonObject> rows = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            JsonObject entry = ledger.get(i);
            int type = entry.get("type").getAsInt();
            String tab = call.param("tab");
            if (tab.equals("all") || tab.equals("added") && type == 1 || tab.equals("used") && type == 2
                    || tab.equals("unused") && type == 3) {
                rows.add(entry);
            }
        }
        int page = Integer.parseInt(call.param("counter").isEmpty() ? "1" : call.param("counter"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            JsonObject row = rows.get(i).deepCopy();
            int points = row.get("points").getAsInt();
            row.addProperty("points", String.valueOf(row.get("type").getAsInt() == 1 ? Math.abs(points) : points));
            row.remove("id");
            data.add(row);
        }
        return Backend.result(1, "", data);
    }

    /** A promo code or another fan's gift code adds points; a voucher adds money. */
    private synchronized JsonObject validateCode(Backend.Call call) {
        String fanId = call.param("fan_id");
        JsonObject fan = b.fans.get(fanId);
        String code = call.param("code").trim().toUpperCase();
        if (fan == null) {
            return fail("Please log in again.");
        }
        boolean money = call.param("request_type").equals("money");
        JsonObject table = seed.getAsJsonObject(money ? "money_vouchers" : "promo_codes");
        JsonObject envelope = Backend.result(1, "");
        JsonObject result = envelope.getAsJsonObject("result");
        if (table.has(code)) {
            if (!usedOnce.add(fanId + "/" + code)) {
                return fail("You have already used this code.");
            }
            if (money) {
                double amount = table.get(code).getAsDouble();
                fan.addProperty("amount", money(fan) + amount);
                result.addProperty("points", "");
                result.addProperty("money", String.valueOf(amount));
                result.addProperty("message", amount + " added to your wallet");
            } else {
                int points = table.get(code).getAsInt();
                move(fanId, 1, points, "Promo code", code, "", "");
                result.addProperty("points", String.valueOf(points));
                result.addProperty("money", "");
                result.addProperty("message", "You earned " + points + " points");
            }
            return envelope;
        }
        JsonObject gift = codes.get(code);
        if (money || gift == null || !gift.get("type").getAsString().equals("G")) {
            return fail("This code is not valid.");
        }
        if (gift.get("used").getAsInt() == 1) {
            return fail("This code has already been used.");
        }
        if (gift.get("fan_id").getAsString().equals(fanId)) {
            return fail("You can't use your own gift code.");
        }
        gift.addProperty("used", 1);
        gift.getAsJsonObject("entry").addProperty("type", 2);
        gift.getAsJsonObject("entry").addProperty("used", 1);
        int points = gift.get("points").getAsInt();
        move(fanId, 1, points, "Gift received", "From " + b.fans.get(gift.get("fan_id").getAsString()).get("name").getAsString(), "", "");
        result.addProperty("points", String.valueOf(points));
        result.addProperty("money", "");
        result.addProperty("message", "You received " + points + " points");
        return envelope;
    }

    /** Type G (a gift) or D (pay at an outlet): the points leave the balance for a code. */
    private synchronized JsonObject redemptionCode(Backend.Call call) {
        String fanId = call.param("fan_id");
        JsonObject fan = b.fans.get(fanId);
        if (fan == null) {
            return fail("Please log in again.");
        }
        int points;
        try {
            points = Integer.parseInt(call.param("points"));
        } catch (NumberFormatException e) {
            return fail("Enter the points.");
        }
        if (points <= 0) {
            return fail("Enter the points.");
        }
        if (points > points(fan)) {
            return fail("You have only " + points(fan) + " points.");
        }
        if (points > seed.get("max_use_points").getAsInt()) {
            return fail(seed.get("limit_message").getAsString());
        }
        String type = call.param("type").equals("D") ? "D" : "G";
        String code = newCode();
        String location = locationName(call.param("location_id"));
        JsonObject entry = move(fanId, 3, -points, type.equals("G") ? "Gift code" : "Payment code",
                points + " points", code, location);
        JsonObject held = new JsonObject();
        held.addProperty("type", type);
        held.addProperty("fan_id", fanId);
        held.addProperty("points", points);
        held.addProperty("used", 0);
        held.add("entry", entry);
        codes.put(code, held);
        JsonObject envelope = Backend.result(1, type.equals("G")
                ? "Share this code: whoever enters it gets " + points + " points."
                : "Show this code at the counter to pay with " + points + " points.");
        envelope.getAsJsonObject("result").addProperty("code", code);
        return envelope;
    }

    private String newCode() {
        java.util.Random random = new java.util.Random();
        String code;
        do {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                text.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            code = text.toString();
        } while (codes.containsKey(code) || seed.getAsJsonObject("promo_codes").has(code));
        return code;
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

    /** An unused code of the fan's own goes back into the balance. */
    private synchronized JsonObject cancelCode(Backend.Call call) {
        JsonObject held = codes.get(call.param("code"));
        if (held == null || !held.get("fan_id").getAsString().equals(call.param("fan_id"))) {
            return fail("This code is not yours.");
        }
        if (held.get("used").getAsInt() == 1) {
            return fail("This code has already been used.");
        }
        codes.remove(call.param("code"));
        ledgers.get(call.param("fan_id")).remove(held.getAsJsonObject("entry"));
        b.fans.get(call.param("fan_id")).addProperty("points", points(b.fans.get(call.param("fan_id"))) + held.get("points").getAsInt());
        return Backend.result(1, "The code was cancelled and " + held.get("points").getAsInt() + " points are back in your wallet.");
    }

    /** Another fan's referral code, once per fan: points to both. */
    private synchronized JsonObject referral(Backend.Call call) {
        String fanId = call.param("fan_id");
        JsonObject fan = b.fans.get(fanId);
        if (fan == null) {
            return fail("Please log in again.");
        }
        if (fan.has("reference_code") && !fan.get("reference_code").getAsString().isEmpty()) {
            return fail("You have already used a referral code.");
        }
        String referrer = null;
        for (Map.Entry<String, JsonObject> e : b.fans.entrySet()) {
            if (e.getValue().has("referral_code") && e.getValue().get("referral_code").getAsString().equalsIgnoreCase(call.param("code"))) {
                referrer = e.getKey();
            }
        }
        if (referrer == null || referrer.equals(fanId)) {
            return fail("This referral code is not valid.");
        }
        int points = seed.get("reference_points").getAsInt();
        fan.addProperty("reference_code", call.param("code"));
        move(fanId, 1, points, "Referral", "Referred by " + b.fans.get(referrer).get("name").getAsString(), "", "");
        move(referrer, 1, seed.get("referral_points").getAsInt(), "Referral", fan.get("name").getAsString() + " joined", "", "");
        JsonObject envelope = Backend.result(1, "You earned " + points + " points");
        envelope.getAsJsonObject("result").addProperty("points", String.valueOf(points));
        return envelope;
    }

    /** A points QR code, once per fan. */
    private synchronized JsonObject earn(Backend.Call call) {
        String fanId = call.param("fan_id");
        JsonObject table = seed.getAsJsonObject("points_qr_codes");
        String code = call.param("qr_code");
        if (!b.fans.containsKey(fanId)) {
            return fail("Please log in again.");
        }
        if (!table.has(code)) {
            return fail("This code is not valid.");
        }
        if (!usedOnce.add(fanId + "/" + code)) {
            return fail("You have already scanned this code.");
        }
        int points = table.get(code).getAsInt();
        move(fanId, 1, points, "QR code", code, "", "");
        JsonObject envelope = Backend.result(1, "You earned " + points + " points");
        envelope.getAsJsonObject("result").addProperty("points", String.valueOf(points));
        return envelope;
    }

    /** Points added in the interval (ALL: the balance), highest first; rank of the asking fan. */
    private synchronized JsonObject leaderboard(Backend.Call call) {
        long now = System.currentTimeMillis() / 1000;
        String interval = call.param("interval").toUpperCase();
        long since = interval.equals("DAILY") ? now - 86400 : interval.equals("WEEKLY") ? now - 7 * 86400
                : interval.equals("MONTHLY") ? now - 30 * 86400 : Long.MIN_VALUE;
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : b.fans.entrySet()) {
            int score = 0;
            if (since == Long.MIN_VALUE) {
                score = points(e.getValue());
            } else {
                for (JsonObject entry : ledgers.getOrDefault(e.getKey(), new ArrayList<>())) {
                    if (entry.get("type").getAsInt() == 1 && entry.get("created").getAsLong() >= since) {
                        score += entry.get("points").getAsInt();
                    }
                }
            }
            if (score > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("id", e.getKey());
                row.addProperty("name", e.getValue().get("name").getAsString());
                row.addProperty("points", score);
                row.addProperty("photo", e.getValue().has("photo") ? b.withBase(e.getValue().get("photo").getAsString()) : "");
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.get("points").getAsInt() - x.get("points").getAsInt());
        JsonArray data = new JsonArray();
        String rank = "";
        for (JsonObject row : rows) {
            row.addProperty("points", row.get("points").getAsString());
            data.add(row);
            if (row.get("id").getAsString().equals(call.param("fan_id"))) {
                rank = String.valueOf(data.size());
            }
        }
        JsonObject envelope = Backend.result(1, "", data);
        envelope.getAsJsonObject("result").addProperty("rank", rank);
        return envelope;
    }

    /** The reward from the points rewards (tab 26) or the money section's rewards. */
    private JsonObject reward(String id) {
        for (JsonElement tab : b.app.getAsJsonArray("Apptab")) {
            for (JsonElement reward : Backend.array(tab.getAsJsonObject(), "Reward")) {
                if (reward.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return reward.getAsJsonObject();
                }
            }
        }
        for (Map.Entry<String, JsonElement> tab : seed.getAsJsonObject("apptab_data").entrySet()) {
            for (JsonElement reward : Backend.array(tab.getValue().getAsJsonObject(), "Reward")) {
                if (reward.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return reward.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Takes the reward's cost from the points (redemption_via 0) or the money (1); null when short. */
    private String pay(String fanId, JsonObject reward, String location) {
        JsonObject fan = b.fans.get(fanId);
        int cost = Integer.parseInt(reward.get("redemption_points").getAsString());
        if (reward.get("redemption_via").getAsInt() == 1) {
            if (money(fan) < cost) {
                return "Your balance is too low for this reward.";
            }
            fan.addProperty("amount", money(fan) - cost);
        } else {
            if (points(fan) < cost) {
                return "You need " + cost + " points for this reward.";
            }
            move(fanId, 2, -cost, "Reward redeemed", reward.get("title").getAsString(), "", location);
        }
        return null;
    }

    private JsonObject redeemed(JsonObject reward, String code) {
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", "R" + (++serial));
        data.addProperty("bar_code", code);
        JsonObject title = new JsonObject();
        title.addProperty("title", reward.get("title").getAsString());
        data.add("reward", title);
        return data;
    }

    private synchronized JsonObject redeemReward(Backend.Call call) {
        JsonObject reward = reward(call.param("reward_id"));
        if (!b.fans.containsKey(call.param("fan_id")) || reward == null) {
            return fail("This reward is not available.");
        }
        String error = pay(call.param("fan_id"), reward, locationName(call.param("location_id")));
        if (error != null) {
            return fail(error);
        }
        JsonObject data = redeemed(reward, newCode());
        JsonObject envelope = Backend.result(1, "Enjoy your " + reward.get("title").getAsString());
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            envelope.getAsJsonObject("result").add(e.getKey(), e.getValue());
        }
        return envelope;
    }

    private synchronized JsonObject reserveReward(Backend.Call call) {
        JsonObject reward = reward(call.param("reward_id"));
        if (!b.fans.containsKey(call.param("fan_id")) || reward == null) {
            return fail("This reward is not available.");
        }
        String error = pay(call.param("fan_id"), reward, "");
        if (error != null) {
            return fail(error);
        }
        reserved.computeIfAbsent(call.param("fan_id"), k -> new LinkedHashMap<>()).merge(call.param("reward_id"), 1, Integer::sum);
        return Backend.result(1, reward.get("title").getAsString() + " is reserved for you.", redeemed(reward, newCode()));
    }

    private synchronized JsonObject reservedRewards(Backend.Call call) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : reserved.getOrDefault(call.param("fan_id"), new HashMap<>()).entrySet()) {
            JsonObject reward = reward(e.getKey()).deepCopy();
            reward.addProperty("quantity", e.getValue());
            reward.addProperty("quantity_remaining", e.getValue());
            list.add(reward);
        }
        JsonObject data = new JsonObject();
        data.add("reward_list", list);
        return Backend.result(1, "", data);
    }

    private synchronized JsonObject consumeReserved(Backend.Call call) {
        Map<String, Integer> held = reserved.getOrDefault(call.param("fan_id"), new HashMap<>());
        int quantity = call.param("quantity").isEmpty() ? 1 : Integer.parseInt(call.param("quantity"));
        Integer have = held.get(call.param("reward_id"));
        if (have == null || quantity <= 0 || quantity > have) {
            return fail("You don't hold that many of this reward.");
        }
        if (have == quantity) {
            held.remove(call.param("reward_id"));
        } else {
            held.put(call.param("reward_id"), have - quantity);
        }
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", "R" + (++serial));
        data.addProperty("qr_code", newCode());
        return Backend.result(1, "Show this code at the counter.", data);
    }

    /** The fan's referral code goes by SMS to each chosen number not invited before. */
    private synchronized JsonObject invite(Backend.Call call) {
        String fanId = call.param("fan_id");
        JsonObject fan = b.fans.get(fanId);
        if (fan == null) {
            return fail("Please log in again.");
        }
        List<String> sent = invited.computeIfAbsent(fanId, k -> new ArrayList<>());
        List<String> now = new ArrayList<>();
        for (JsonElement number : new JsonParser().parse(call.param("numbers")).getAsJsonArray()) {
            if (!sent.contains(number.getAsString())) {
                sent.add(number.getAsString());
                now.add(number.getAsString());
                System.out.println("backend: SMS to +" + call.param("countrycode") + " " + number.getAsString()
                        + ": join with the code " + (fan.has("referral_code") ? fan.get("referral_code").getAsString() : ""));
            }
        }
        if (now.isEmpty()) {
            return fail("You have already invited them.");
        }
        return Backend.result(1, "Your code was sent to " + String.join(", ", now) + ".");
    }
}
