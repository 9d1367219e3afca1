/*
 * Part of the backend stand-in: the endpoints of the previewer build (an empty app_Id): a preview
 * user's apps (user name and Base64 password), apps found by name for a guest, and the logout.
 * Users and apps are seeded from data/preview.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class PreviewRoutes {

    private PreviewRoutes() {
    }

    static void register(final Backend b) {
        JsonObject seed = new JsonParser().parse(Backend.resource("preview.json")).getAsJsonObject();
        final JsonArray users = seed.getAsJsonArray("users");
        final JsonArray apps = seed.getAsJsonArray("apps");

        b.route("/users/get_apps.json", call -> {
            String password;
            try {
                password = new String(Base64.getMimeDecoder().decode(call.param("password")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                password = "";
            }
            JsonObject answer = new JsonObject();
            for (JsonElement element : users) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("username").getAsString().equalsIgnoreCase(call.param("username"))
                        && user.get("password").getAsString().equals(password)) {
                    JsonArray list = new JsonArray();
                    for (JsonElement app : apps) {
                        if (user.getAsJsonArray("apps").contains(app.getAsJsonObject().get("mobapp_id"))) {
                            list.add(app);
                        }
                    }
                    answer.addProperty("success", true);
                    answer.add("user_id", user.get("user_id"));
                    answer.add("user_role_id", user.get("user_role_id"));
                    answer.add("data", new JsonParser().parse(b.withBase(list.toString())));
                    return Backend.Reply.json(200, answer);
                }
            }
            answer.addProperty("success", false);
            answer.addProperty("message", "Wrong user name or password");
            return Backend.Reply.json(200, answer);
        });
        b.route("/ingredients/get_preview_apps.json", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement app : apps) {
                if (app.getAsJsonObject().get("name").getAsString().toLowerCase().contains(call.param("appname").toLowerCase())) {
                    list.add(app);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("success", list.size() > 0);
            result.add("data", new JsonParser().parse(b.withBase(list.toString())));
            JsonObject envelope = new JsonObject();
            envelope.add("result", result);
            return Backend.Reply.json(200, envelope);
        });
        b.route("/users/all_app_logout.json", call -> Backend.Reply.json(200, Backend.result(1, "Logged out")));
    }
}
