/*
 * Part of the backend stand-in: the shell's endpoint (the QR code lookup) and its demo data: the
 * QR codes that the lookup knows, and a second fan group (its fan, and the settings that its app
 * data has changed, which api.json serves for "group"). Seeded from data/shell.json. A scanned
 * points code is the wallet's (WalletRoutes, earn_points).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class ShellRoutes {

    private ShellRoutes() {
    }

    static void register(final Backend b) {
        JsonObject seed = new JsonParser().parse(Backend.resource("shell.json")).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("fans")) {
            JsonObject fan = element.getAsJsonObject();
            b.fans.put(fan.get("fan_id").getAsString(), fan);
            b.passwords.put(fan.get("fan_id").getAsString(), fan.remove("password").getAsString());
        }
        for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("groups").entrySet()) {
            b.groups.put(group.getKey(), group.getValue().getAsJsonObject());
        }
        final JsonObject codes = seed.getAsJsonObject("qr_codes");
        // type 1 a message (custom: HTML), 2 a web page (custom: its URL), 3 a section or one of its records
        b.route("/qr_codes/get_qr_data.json", call -> {
            JsonObject code = codes.getAsJsonObject(call.param("qr_code"));
            if (code == null || !b.appId.equals(call.param("mobapp_id"))) {
                return Backend.Reply.json(200, Backend.result(0, "This QR code is not known."));
            }
            return Backend.Reply.json(200, Backend.result(1, "", new JsonParser().parse(b.withBase(code.toString()))));
        });
    }
}
