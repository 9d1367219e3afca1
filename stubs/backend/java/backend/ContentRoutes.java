/*
 * Part of the backend stand-in: the endpoints of the content sections (events list and detail,
 * team member details, generic page submit, the cricket game, table reservations, the custom form
 * section's data, the videos and promotions that a section opened from a push fetches again).
 * Events, the cricket rewards and the sections' server data are seeded from data/content.json;
 * team members, pages, reservable locations, videos and promotions come from the app's own data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ContentRoutes {

    /** Events a page holds, as the app's list pages them. */
    private static final int PAGE = 30;

    private ContentRoutes() {
    }

    static void register(final Backend b) {
        JsonObject seed = new JsonParser().parse(Backend.resource("content.json")).getAsJsonObject();
        final JsonArray events = seed.getAsJsonArray("events");
        final JsonObject cricket = seed.getAsJsonObject("cricket");
        for (Map.Entry<String, JsonElement> tab : seed.getAsJsonObject("apptab_data").entrySet()) {
            b.apptabData.add(tab.getKey(), tab.getValue());
        }
        // Generic page submissions by page id: each the fields JSON sent.
        final Map<String, List<String>> submissions = new ConcurrentHashMap<>();

        b.route("/v1/events/getEventList.json", call -> {
            boolean upcoming = "new".equals(call.param("type"));
            String query = call.param("query").toLowerCase();
            long now = System.currentTimeMillis() / 1000;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : events) {
                JsonObject event = element.getAsJsonObject();
                boolean future = Long.parseLong(event.get("endDate").getAsString()) > now;
                if (event.get("apptab_id").getAsString().equals(call.param("apptab_id")) && future == upcoming
                        && event.get("title").getAsString().toLowerCase().contains(query)) {
                    found.add(event);
                }
            }
            int page = call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page"));
            JsonArray list = new JsonArray();
            for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
                list.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("events", new JsonParser().parse(b.withBase(list.toString())));
            return Backend.Reply.json(200, Backend.result(1, "", data));
        });
        b.route("/v1/events/getEventDetail.json", call -> {
            for (JsonElement element : events) {
                if (element.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                    return Backend.Reply.json(200, Backend.result(1, "", new JsonParser().parse(b.withBase(element.toString()))));
                }
            }
            return Backend.Reply.json(200, Backend.result(0, "No such event"));
        });
        // a section opened from a push fetches its list again: the tab's videos or promotions,
        // under "Promotion", where both sections read them
        Backend.Route pushed = call -> {
            for (JsonElement tab : Backend.array(b.app, "Apptab")) {
                JsonObject found = tab.getAsJsonObject();
                if (found.get("id").getAsString().equals(call.param("apptab_id"))) {
                    JsonObject data = new JsonObject();
                    data.add("Promotion", new JsonParser().parse(b.withBase(Backend.array(found, found.has("Video") ? "Video" : "Promotion").toString())));
                    return Backend.Reply.json(200, Backend.result(1, "", data));
                }
            }
            return Backend.Reply.json(200, Backend.result(0, "No such section"));
        };
        b.route("/videos/api.json", pushed);
        b.route("/promotions/api.json", pushed);
        b.route("/mobapps/getbio.json", call -> {
            JsonObject member = member(b.app, call.param("multibio_id"));
            if (member == null) {
                return Backend.Reply.json(200, Backend.result(0, "No such member"));
            }
            JsonObject envelope = new JsonObject();
            JsonObject result = new JsonObject();
            result.add("multibio", new JsonParser().parse(b.withBase(member.toString())));
            envelope.add("result", result);
            return Backend.Reply.json(200, envelope);
        });
        b.route("/generic_pages/charge.json", call -> {
            JsonObject page = null;
            for (JsonElement tab : Backend.array(b.app, "Apptab")) {
                JsonObject generic = tab.getAsJsonObject().getAsJsonObject("GenericPage");
                if (generic != null && generic.get("id").getAsString().equals(call.param("generic_page_id"))) {
                    page = generic;
                }
            }
            if (page == null) {
                return Backend.Reply.json(200, Backend.result(0, "No such page"));
            }
            JsonArray fields = new JsonParser().parse(call.param("fields")).getAsJsonArray();
            for (JsonElement field : Backend.array(page, "GenericPageField")) {
                JsonObject f = field.getAsJsonObject();
                if ("true".equals(f.get("isRequired").getAsString()) && !filled(fields, f.get("field_name").getAsString())) {
                    return Backend.Reply.json(200, Backend.result(0, f.get("field_name").getAsString() + " is required"));
                }
            }
            submissions.computeIfAbsent(page.get("id").getAsString(), k -> new ArrayList<>()).add(fields.toString());
            JsonObject envelope = Backend.result(1, "Thank you, your details were sent.");
            envelope.getAsJsonObject("result").addProperty("status", "1");
            return Backend.Reply.json(200, envelope);
        });
        b.route("/reservations/create_reservation.json", call -> {
            if (!b.fans.containsKey(call.param("fan_id"))) {
                return Backend.Reply.json(200, Backend.result(0, "Please log in to make a reservation"));
            }
            for (JsonElement location : Backend.array(b.app, "Apptab")) {
                for (JsonElement l : Backend.array(location.getAsJsonObject(), "Location")) {
                    for (JsonElement r : Backend.array(l.getAsJsonObject(), "Reservation")) {
                        JsonObject reservation = r.getAsJsonObject();
                        if (reservation.get("location_id").getAsString().equals(call.param("location_id"))
                                && reservation.get("apptab_id").getAsString().equals(call.param("apptab_id"))) {
                            b.reservations.add(new LinkedHashMap<>(call.params));
                            return Backend.Reply.json(200, Backend.result(1, "Reservation received"));
                        }
                    }
                }
            }
            return Backend.Reply.json(200, Backend.result(0, "This location takes no reservations"));
        });
        b.route("/v1/rewards/get_taps11_rewards.json", call -> {
            // No team is ever submitted by the app, so every fan's game is still to be chosen.
            JsonObject data = cricket.deepCopy();
            data.addProperty("response_state", "PENDING");
            data.addProperty("result_remaining_duration", 0);
            data.addProperty("winner_reward_label", "");
            data.addProperty("winner_reward_id", 0);
            return Backend.Reply.json(200, Backend.result(1, "", data));
        });
    }

    private static boolean filled(JsonArray fields, String name) {
        for (JsonElement field : fields) {
            JsonElement value = field.getAsJsonObject().get(name);
            if (value != null && !value.getAsString().trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A team member of any Multibiocategory (and its children) of the app's tabs. */
    private static JsonObject member(JsonObject app, String id) {
        for (JsonElement tab : Backend.array(app, "Apptab")) {
            JsonObject found = member(Backend.array(tab.getAsJsonObject(), "Multibiocategory"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject member(JsonArray categories, String id) {
        for (JsonElement category : categories) {
            for (JsonElement m : Backend.array(category.getAsJsonObject(), "Multibio")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return m.getAsJsonObject();
                }
            }
            JsonObject found = member(Backend.array(category.getAsJsonObject(), "children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
