/*
 * Part of the backend stand-in: the user-account endpoints (login, sign-up, OTP, profile,
 * password, photo, notification groups), on the fans and passwords that Backend holds.
 */
package backend;

import com.google.gson.JsonObject;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(final Backend b) {
        b.route("/v2/fans/login.json", b.withToken(call -> {
            String key = call.param("email").isEmpty() ? "mobile_no" : "email";
            JsonObject found = null;
            synchronized (b) {
                for (JsonObject fan : b.fans.values()) {
                    boolean same = key.equals("email")
                            ? fan.has("email") && fan.get("email").getAsString().equalsIgnoreCase(call.param("email"))
                            : fan.has("mobile_no") && fan.get("mobile_no").getAsString().equals(call.param("mobile_no"));
                    if (same && call.param("password").equals(b.passwords.get(fan.get("fan_id").getAsString()))) {
                        found = fan;
                    }
                }
            }
            JsonObject data = new JsonObject();
            if (found == null) {
                JsonObject refused = new JsonObject();
                refused.addProperty("status", 0);
                data.add("fan_data", refused);
                return Backend.Reply.json(200, Backend.result(0, "Wrong " + ("email".equals(key) ? "email" : "mobile number") + " or password", data));
            }
            data.add("fan_data", found);
            return Backend.Reply.json(200, Backend.result(1, "Welcome back, " + found.get("firstName").getAsString(), data));
        }));
    }
}
