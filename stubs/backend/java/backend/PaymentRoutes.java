/*
 * Part of the backend stand-in: the payment pages, which stand in for a billing service (the
 * payment gateway's pages that the app opens in its WebViews: buy points and add money,
 * v1/points/wallet_payment.json; a generic page with payment, points/generic_payment.json).
 * THEY ANSWER UNPAID, ALWAYS: the page's script calls the app's PaymentFail. Only a test makes
 * them pay, by setting Backend.paymentsPaid in code; no setting and no start command option does.
 * Paid, a page calls the app's PaymentComplete with what was bought, and the backend books it
 * (points or wallet money). The device's page command plays these pages: each answer names the
 * method of the app's JavaScript interface and its arguments ({"method":..., "args":[...]}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PaymentRoutes {

    private static final String UNPAID = "The payment was not completed: no payment was taken.";

    private PaymentRoutes() {
    }

    static void register(final Backend b) {
        b.route("/v1/points/wallet_payment.json", call -> {
            String fanId = call.param("fan_id");
            if (!b.paymentsPaid || !b.fans.containsKey(fanId)) {
                return page("PaymentFail", UNPAID);
            }
            double amount = Double.parseDouble(call.param("amount"));
            JsonObject done = new JsonObject();
            if (call.param("request_type").equals("money")) {
                b.wallet.addMoney(fanId, amount);
                done.addProperty("amount", String.format("%.2f", amount));
                done.addProperty("description", String.format("%.2f was added to your wallet.", amount));
            } else {
                JsonElement rate = b.app.getAsJsonObject("MobappSetting").get("payback_conversion");
                int points = (int) Math.round(amount * (rate == null ? 1 : Double.parseDouble(rate.getAsString())));
                b.wallet.move(fanId, 1, points, "Points bought", String.format("%.2f paid", amount), "", "");
                done.addProperty("points", String.valueOf(points));
                done.addProperty("description", "You bought " + points + " points.");
            }
            return page("PaymentComplete", done.toString());
        });
        b.route("/points/generic_payment.json", call -> {
            if (!b.paymentsPaid) {
                return page("PaymentFail", UNPAID);
            }
            JsonObject done = new JsonObject();
            done.addProperty("description", String.format("Thank you: your payment of %.2f was received.",
                    Double.parseDouble(call.param("amount"))));
            return page("PaymentComplete", done.toString());
        });
    }

    /** The page's script: the method it calls on the app's JSInterface, with one argument. */
    private static Backend.Reply page(String method, String argument) {
        JsonObject script = new JsonObject();
        script.addProperty("method", method);
        JsonArray args = new JsonArray();
        args.add(argument);
        script.add("args", args);
        return Backend.Reply.json(200, script);
    }
}
