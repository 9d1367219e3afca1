/*
 * Part of the backend stand-in: the endpoints the app's start calls (app data, or a fan group's,
 * content version, fan status, access token, device registration, the app-store version check).
 * The seed's own values beside the app data: status (the app's; 9 with Mobapp.is_delinquent locks
 * it), store_version, refuse_devices (registrations answer 401).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(final Backend b) {
        b.route("/mobapps/api.json", call -> {
            if (!b.appId.equals(call.param("app_id"))) {
                return Backend.Reply.json(404, Backend.result(0, "No such app"));
            }
            JsonObject result = new JsonObject();
            synchronized (b) {
                result.addProperty("version", String.valueOf(b.version));
            }
            result.addProperty("status", b.seed.get("status").getAsString());
            result.addProperty("release_version", "13");
            result.add("data", new JsonParser().parse(b.withBase(b.appFor(call.param("group")).toString())));
            JsonObject envelope = new JsonObject();
            envelope.add("result", result);
            return Backend.Reply.json(200, envelope);
        });
        b.route("/mobapps/version.json", call -> {
            if (!b.appId.equals(call.param("mobapp_id"))) {
                return Backend.Reply.json(200, Backend.result(0, "No such app"));
            }
            JsonObject envelope = Backend.result(1, "");
            synchronized (b) {
                envelope.getAsJsonObject("result").addProperty("data", b.version);
            }
            envelope.getAsJsonObject("result").addProperty("status", "1");
            return Backend.Reply.json(200, envelope);
        });
        b.route("/v1/apis/get_access_token.json", call -> {
            if (!b.clientKey.equals(call.param("key")) || !b.clientSecret.equals(call.param("secret"))) {
                JsonObject envelope = Backend.result(0, "Invalid key");
                envelope.getAsJsonObject("result").addProperty("status_code", 401);
                return Backend.Reply.json(200, envelope);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status_code", 200);
            result.addProperty("token", b.newToken());
            result.addProperty("duration", 3600);
            JsonObject envelope = new JsonObject();
            envelope.add("result", result);
            return Backend.Reply.json(200, envelope);
        });
        b.route("/v2/fans/fan_status.json", b.withToken(call -> {
            JsonObject fan = b.fans.get(call.param("fan_id"));
            if (fan == null) {
                return Backend.Reply.json(200, Backend.result(403, "No such fan"));
            }
            JsonObject data = new JsonObject();
            data.add("fan_data", fan);
            return Backend.Reply.json(200, Backend.result(1, "", data));
        }));
        Backend.Route register = call -> {
            boolean refused = b.seed.get("refuse_devices").getAsBoolean();
            System.out.println("backend: device " + call.param("deviceId") + (refused ? " refused" : " registered") + " for push");
            Map<String, String> device = new LinkedHashMap<>(call.params);
            synchronized (b.devices) {
                if (refused) {
                    b.devices.remove(call.param("deviceId"));
                    return Backend.Reply.json(401, Backend.result(0, "Device refused"));
                }
                b.devices.put(call.param("deviceId"), device);
            }
            return Backend.Reply.json(200, Backend.result(1, "Registered"));
        };
        b.route("/deviceregistrations/registerdevice.json", register);
        b.route("/deviceregistrations/unregisterdevice.php", call -> {
            synchronized (b.devices) {
                b.devices.values().removeIf(device -> call.param("reg_id").equals(device.get("tokenId")));
            }
            return Backend.Reply.json(200, Backend.result(1, "Unregistered"));
        });
        b.route("/v1/apptabs/apptab_data.json", b.withToken(call -> {
            JsonObject data = b.apptabData.getAsJsonObject(call.param("apptab_id"));
            if (data == null || !b.appId.equals(call.param("mobapp_id"))) {
                return Backend.Reply.json(200, Backend.result(0, "No data for this section"));
            }
            return Backend.Reply.json(200, Backend.result(1, "", new JsonParser().parse(b.withBase(data.toString()))));
        }));
        b.route("/v1/mobapps/getAppStoreVersion.json", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("android_store_version", b.seed.get("store_version").getAsString());
            return Backend.Reply.json(200, Backend.result(1, "", data));
        });
    }
}
