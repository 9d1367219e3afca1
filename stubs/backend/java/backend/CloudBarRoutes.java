/*
 * Part of the backend stand-in: the CloudBar section (35). Its menu is the section's data; a fan
 * reserves a drink with the money wallet's balance (WalletRoutes holds it) and holds it as a lot
 * with its own code, its quantity and what is left; part of a lot is consumed at an outlet or
 * gifted for a gift code, which another fan applies to get it. The reserve, list and consume calls
 * are the points wallet's too: calls about its rewards go on to its routes, and the list holds
 * both. Seeded from data/cloudbar.json (with the wallet money of the fans who drink at the bar).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class CloudBarRoutes {

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Backend b;
    private final JsonObject seed;
    /** The bar's drinks by reward id. */
    private final Map<String, JsonObject> menu = new LinkedHashMap<>();
    /** Each fan's lots, oldest first: the drink with reward_code, quantity, quantity_remaining and source. */
    private final Map<String, List<JsonObject>> lots = new HashMap<>();
    /** Gift codes: code -> {fan_id, reward_id, quantity, used}. */
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    private final Random random = new Random();
    private int serial;

    private CloudBarRoutes(Backend b) {
        this.b = b;
        seed = new JsonParser().parse(Backend.resource("cloudbar.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> tab : seed.getAsJsonObject("apptab_data").entrySet()) {
            b.apptabData.add(tab.getKey(), tab.getValue());
            for (JsonElement category : Backend.array(tab.getValue().getAsJsonObject(), "Category")) {
                for (JsonElement reward : Backend.array(category.getAsJsonObject(), "Reward")) {
                    menu.put(reward.getAsJsonObject().get("id").getAsString(), reward.getAsJsonObject());
                }
            }
        }
        for (Map.Entry<String, JsonElement> money : seed.getAsJsonObject("money").entrySet()) {
            b.fans.get(money.getKey()).add("amount", money.getValue());
        }
        for (Map.Entry<String, JsonElement> gift : seed.getAsJsonObject("gifts").entrySet()) {
            JsonObject held = gift.getValue().getAsJsonObject().deepCopy();
            held.addProperty("used", false);
            gifts.put(gift.getKey(), held);
        }
    }

    static void register(final Backend b) {
        final CloudBarRoutes bar = new CloudBarRoutes(b);
        final Backend.Route walletReserve = b.route("/v1/rewards/reserve_reward.json");
        final Backend.Route walletConsume = b.route("/v1/rewards/redeem_reserved_reward.json");
        final Backend.Route walletList = b.route("/v1/rewards/get_reserved_reward.json");
        b.route("/v1/rewards/reserve_reward.json", b.withToken(call -> bar.menu.containsKey(call.param("reward_id"))
                ? bar.reserve(call) : walletReserve.handle(call)));
        b.route("/v1/rewards/get_reserved_reward.json", b.withToken(call -> bar.list(call, walletList)));
        b.route("/v1/rewards/reserved_reward_info.json", b.withToken(call -> bar.info(call, walletList)));
        b.route("/v1/rewards/redeem_reserved_reward.json", b.withToken(call -> bar.lot(call) != null
                ? bar.consume(call) : walletConsume.handle(call)));
        b.route("/v1/rewards/apply_reward_code.json", b.withToken(bar::apply));
    }

    /** The app's callers take any answer of 200 as done: a refusal is a 400 with its message. */
    private static Backend.Reply fail(String message) {
        return Backend.Reply.json(400, Backend.result(0, message));
    }

    private Backend.Reply done(String message, JsonElement data) {
        return Backend.Reply.json(200, Backend.result(1, message, new JsonParser().parse(b.withBase(data.toString()))));
    }

    private String newCode() {
        String code;
        do {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                text.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            code = text.toString();
        } while (gifts.containsKey(code));
        return code;
    }

    private static String amount(int quantity, JsonObject drink) {
        String prefix = drink.get("prefix").getAsString();
        return quantity + " " + prefix + (quantity > 1 ? "s" : "") + " of " + drink.get("title").getAsString();
    }

    /** The drink costs its redemption_money, taken from the fan's wallet money; the fan holds a new lot. */
    private synchronized Backend.Reply reserve(Backend.Call call) {
        JsonObject fan = b.fans.get(call.param("fan_id"));
        if (fan == null) {
            return fail("Please log in again.");
        }
        JsonObject drink = menu.get(call.param("reward_id"));
        double cost = Double.parseDouble(drink.get("redemption_money").getAsString());
        synchronized (b.wallet) {
            if (WalletRoutes.money(fan) < cost) {
                return fail("Your money balance is too low for " + drink.get("title").getAsString() + ".");
            }
            fan.addProperty("amount", WalletRoutes.money(fan) - cost);
        }
        JsonObject lot = hold(call.param("fan_id"), drink, drink.get("quantity").getAsInt(), "reserve");
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", "R" + (++serial));
        data.addProperty("bar_code", lot.get("reward_code").getAsString());
        JsonObject title = new JsonObject();
        title.add("title", drink.get("title"));
        data.add("reward", title);
        return done(amount(lot.get("quantity").getAsInt(), drink) + " reserved for you.", data);
    }

    private JsonObject hold(String fanId, JsonObject drink, int quantity, String source) {
        JsonObject lot = drink.deepCopy();
        lot.addProperty("reward_code", newCode());
        lot.addProperty("quantity", quantity);
        lot.addProperty("quantity_remaining", quantity);
        lot.addProperty("source", source);
        lots.computeIfAbsent(fanId, k -> new ArrayList<>()).add(lot);
        return lot;
    }

    /** The fan's lot with the call's reward_code, or null. */
    private synchronized JsonObject lot(Backend.Call call) {
        for (JsonObject lot : lots.getOrDefault(call.param("fan_id"), new ArrayList<>())) {
            if (lot.get("reward_code").getAsString().equals(call.param("reward_code"))) {
                return lot;
            }
        }
        return null;
    }

    /** The rewards the points wallet holds for the fan, as the bar lists them. */
    private static JsonArray walletRewards(Backend.Call call, Backend.Route walletList) throws Exception {
        Backend.Reply reply = walletList.handle(call);
        JsonObject result = new JsonParser().parse(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("result");
        JsonArray rewards = result.has("data") ? result.getAsJsonObject("data").getAsJsonArray("reward_list") : new JsonArray();
        for (JsonElement reward : rewards) {
            if (!reward.getAsJsonObject().has("source")) {
                reward.getAsJsonObject().addProperty("source", "reserve");
                reward.getAsJsonObject().addProperty("reward_code", "");
            }
        }
        return rewards;
    }

    private synchronized Backend.Reply list(Backend.Call call, Backend.Route walletList) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject lot : lots.getOrDefault(call.param("fan_id"), new ArrayList<>())) {
            list.add(lot);
        }
        list.addAll(walletRewards(call, walletList));
        JsonObject data = new JsonObject();
        data.add("reward_list", list);
        return done("", data);
    }

    /** What is left of a lot (or of a points wallet reward, which has no code). */
    private synchronized Backend.Reply info(Backend.Call call, Backend.Route walletList) throws Exception {
        JsonObject held = lot(call);
        for (JsonElement reward : walletRewards(call, walletList)) {
            if (held == null && reward.getAsJsonObject().get("id").getAsString().equals(call.param("reward_id"))) {
                held = reward.getAsJsonObject();
            }
        }
        int left = held == null ? 0 : held.get("quantity_remaining").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("quantity_remaining", left);
        return done(left > 0 ? "" : "Nothing is left of this drink.", data);
    }

    /** Consumes part of a lot at an outlet, or gives it for a gift code (the answer's redeem_id). */
    private synchronized Backend.Reply consume(Backend.Call call) {
        JsonObject lot = lot(call);
        int left = lot.get("quantity_remaining").getAsInt();
        int quantity = call.param("quantity").matches("\\d+") ? Integer.parseInt(call.param("quantity")) : 0;
        if (quantity <= 0 || quantity > left) {
            return fail("You have " + left + " left of " + lot.get("title").getAsString() + ".");
        }
        lot.addProperty("quantity_remaining", left - quantity);
        JsonObject data = new JsonObject();
        if (call.param("avail_type").equals("gift")) {
            String code = newCode();
            JsonObject gift = new JsonObject();
            gift.addProperty("fan_id", call.param("fan_id"));
            gift.add("reward_id", lot.get("id"));
            gift.addProperty("quantity", quantity);
            gift.addProperty("used", false);
            gifts.put(code, gift);
            data.addProperty("redeem_id", code);
            data.addProperty("qr_code", code);
            return done("Share this code: whoever applies it gets " + amount(quantity, lot) + ".", data);
        }
        data.addProperty("redeem_id", "R" + (++serial));
        data.addProperty("qr_code", lot.get("reward_code").getAsString());
        return done("Enjoy your " + amount(quantity, lot) + ".", data);
    }

    /** A gift code gives its drinks, once, to the fan who applies it. */
    private synchronized Backend.Reply apply(Backend.Call call) {
        if (!b.fans.containsKey(call.param("fan_id"))) {
            return fail("Please log in again.");
        }
        JsonObject gift = gifts.get(call.param("reward_code").trim().toUpperCase());
        if (gift == null) {
            return fail("This gift code is not valid.");
        }
        if (gift.get("used").getAsBoolean()) {
            return fail("This gift code has already been used.");
        }
        gift.addProperty("used", true);
        JsonObject drink = menu.get(gift.get("reward_id").getAsString());
        JsonObject lot = hold(call.param("fan_id"), drink, gift.get("quantity").getAsInt(), "gift");
        String from = b.fans.get(gift.get("fan_id").getAsString()).get("name").getAsString();
        return done(from + " gave you " + amount(lot.get("quantity").getAsInt(), drink) + ".", lot);
    }
}
