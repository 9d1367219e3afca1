/*
 * Part of the backend stand-in: the notifications inbox (filter labels, the fan's notifications a
 * page at a time), the form pages that the custom form section and the surveys open, and the
 * receipt mails of the invoices that notifications link to. Seeded from data/notifications.json;
 * a notification with a fan_id is that fan's alone, a survey (link type 7) is open until it
 * expires and until the fan has sent its form.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NotificationRoutes {

    /** Notifications a page holds, as the app's list pages them. */
    private static final int PAGE = 10;

    private NotificationRoutes() {
    }

    static void register(final Backend b) {
        JsonObject seed = new JsonParser().parse(Backend.resource("notifications.json")).getAsJsonObject();
        final JsonArray labels = seed.getAsJsonArray("labels");
        for (JsonElement element : seed.getAsJsonArray("notifications")) {
            b.notifications.add(element.getAsJsonObject());
        }
        final String formMessage = seed.get("form_message").getAsString();

        b.route("/v1/notifications/notification_labels.json", call -> Backend.Reply.json(200, Backend.result(1, "", labels)));
        b.route("/v3/notifications/notification_records.json", call -> {
            String fanId = call.param("fan_id");
            long before = call.param("notification_history_id").isEmpty() ? -1 : Long.parseLong(call.param("notification_history_id"));
            long now = System.currentTimeMillis() / 1000;
            JsonArray page = new JsonArray();
            JsonObject last = null;
            synchronized (b.notifications) {
                for (int i = 0; i < b.notifications.size() && page.size() < PAGE; i++) {
                    JsonObject record = b.notifications.get(i);
                    long id = record.get("notification_history_id").getAsLong();
                    boolean mine = !record.has("fan_id") || record.get("fan_id").getAsString().equals(fanId);
                    boolean kind = "1".equals(call.param("action")) || record.get("action").getAsString().equals(call.param("action"));
                    if (!mine || !kind || (before > 0 && id >= before)) {
                        continue;
                    }
                    JsonObject shown = new JsonParser().parse(b.withBase(record.toString())).getAsJsonObject();
                    if (record.has("expires")) {
                        boolean sent = sent(b, form(record.get("link").getAsString()), fanId);
                        shown.addProperty("userResponded", sent);
                        shown.addProperty("validSurveyForUser", !sent && record.get("expires").getAsLong() > now);
                    }
                    page.add(shown);
                    last = record;
                }
            }
            if (last == null) {
                return Backend.Reply.json(200, Backend.result(0, "No more notifications"));
            }
            JsonObject envelope = Backend.result(1, "", page);
            envelope.getAsJsonObject("result").add("notification_id", last.get("notification_id"));
            envelope.getAsJsonObject("result").add("notification_history_id", last.get("notification_history_id"));
            return Backend.Reply.json(200, envelope);
        });
        // A form page, <form_link>/<app id>/<fan id>: its script sends the form of the fan whose
        // session it was opened with, and calls the app's success with its message.
        b.route("/forms/", call -> {
            String[] parts = call.path.split("/");
            String fanId = parts.length > 4 ? parts[4] : "";
            JsonObject fan = b.fans.get(fanId);
            JsonObject page = new JsonObject();
            if (parts.length < 4 || fan == null || !fan.get("s_id").getAsString().equals(call.header("s_id"))) {
                page.addProperty("method", "loginError");
                return Backend.Reply.json(200, page);
            }
            Map<String, String> form = new LinkedHashMap<>();
            form.put("form", parts[2]);
            form.put("mobapp_id", parts[3]);
            form.put("fan_id", fanId);
            b.forms.add(form);
            JsonArray args = new JsonArray();
            args.add(formMessage);
            page.addProperty("method", "success");
            page.add("args", args);
            return Backend.Reply.json(200, page);
        });
        Backend.Route mail = call -> {
            Map<String, String> sent = new LinkedHashMap<>(call.params);
            sent.put("call", call.path);
            b.mails.add(sent);
            return Backend.Reply.json(200, Backend.result(1, "The receipt was sent to " + call.param("email")));
        };
        b.route("/v1/apis/send_receipt.json", mail);
        b.route("/v1/rewards/send_urbar_receipt.json", b.withToken(mail));
        b.route("/v1/orders/send_order_receipt.json", b.withToken(mail));
    }

    /** The form a link names: the last part of its path. */
    private static String form(String link) {
        return link.substring(link.lastIndexOf('/') + 1);
    }

    private static boolean sent(Backend b, String form, String fanId) {
        for (Map<String, String> sent : b.forms) {
            if (sent.get("form").equals(form) && sent.get("fan_id").equals(fanId)) {
                return true;
            }
        }
        return false;
    }

    /** A new notification for a fan, as the venue sends one: it is listed first. */
    public static void send(Backend b, String fanId, String title, String message) {
        synchronized (b.notifications) {
            JsonObject last = b.notifications.get(0);
            JsonObject record = new JsonObject();
            record.addProperty("notification_history_id", last.get("notification_history_id").getAsLong() + 1);
            record.addProperty("notification_id", last.get("notification_id").getAsLong() + 1);
            record.addProperty("action", "6");
            record.addProperty("fan_id", fanId);
            record.addProperty("title", title);
            record.addProperty("message", message);
            record.addProperty("datetime", String.valueOf(System.currentTimeMillis() / 1000));
            b.notifications.add(0, record);
        }
    }
}
