/*
 * Part of the backend stand-in: catalogue ordering (the outlets for an order type or an address,
 * the outlets' menus, the fan's delivery addresses and their address page, cart pricing, the
 * checkout page, the orders placed; for the retail aggregator the cart summary, the fan's saved
 * addresses and its checkout page). Menus, addresses, cities and a past order are seeded from
 * data/catalog.json; the outlets are the app's own locations (the 19 tab) with a catalogue for the
 * ordering tab. The checkout page answers unpaid unless a test sets Backend.paymentsPaid; paid, the
 * order is held and listed in the fan's order history.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class CatalogRoutes {

    /** The order type codes of get_locations (0 dine-in, 1 pickup, 2 delivery) as LocationProperty names them. */
    private static final String[] TYPE_FLAGS = {"is_dine_in", "is_pickup", "is_delivery"};
    private static final String[] TYPE_HOURS = {"dinein", "pickup", "delivery"};

    private final Backend b;
    private final JsonObject seed;
    /** Priced carts waiting for their payment page, by id. */
    private final Map<String, JsonObject> carts = new HashMap<>();
    private int serial = 2000;

    private CatalogRoutes(Backend b) {
        this.b = b;
        seed = new JsonParser().parse(Backend.resource("catalog.json")).getAsJsonObject();
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            b.orders.add(order.getAsJsonObject());
        }
    }

    static void register(final Backend b) {
        new CatalogRoutes(b).routes();
    }

    private void routes() {
        b.route("/v1/shipping_addresses/get_locations.json", call -> {
            int type = Integer.parseInt(call.param("type"));
            JsonArray found = new JsonArray();
            for (JsonObject location : locations()) {
                if (catalogId(location, call.param("apptab_id")) != null && offers(location, type)) {
                    found.add(outlet(location, type, call.param("latitude"), call.param("longitude")));
                }
            }
            return Backend.Reply.json(200, Backend.result(1, "", wrap("Location", found)));
        });
        b.route("/v1/shipping_addresses/return_locations.json", call -> {
            JsonObject address = decode(call.param("selected_address"));
            JsonArray found = new JsonArray();
            for (JsonObject location : locations()) {
                if (offers(location, 2) && distance(location, address.get("latitude").getAsString(),
                        address.get("longitude").getAsString()) <= Double.parseDouble(location.get("radius").getAsString())) {
                    found.add(outlet(location, 2, address.get("latitude").getAsString(), address.get("longitude").getAsString()));
                }
            }
            return Backend.Reply.json(200, Backend.result(1, "", wrap("Location", found)));
        });
        // .../web_address/{app}/{tab}/{fan or 0}/{address or 0}/lat:{lat}/long:{lng}: the page
        // the fan picks an address on; it answers with the fan's first address (a guest's typed one).
        b.route("/shipping_addresses/web_address/", call -> {
            String[] parts = call.path.split("/");
            JsonArray addresses = addresses(parts.length > 5 ? parts[5] : "0");
            JsonObject address = addresses.size() > 0 ? addresses.get(0).getAsJsonObject() : addresses("0").get(0).getAsJsonObject();
            JsonObject picked = address.deepCopy();
            picked.addProperty("displayAddress", address.get("address_line_1").getAsString() + ", "
                    + address.get("sub_locality").getAsString() + ", " + address.get("city").getAsString());
            return page("Location", Base64.getEncoder().encodeToString(picked.toString().getBytes(StandardCharsets.UTF_8)));
        });
        b.route("/catalogs/api.json", call -> {
            JsonObject menu = seed.getAsJsonObject("catalogs").getAsJsonObject(call.param("catalog_id"));
            if (menu == null) {
                return Backend.Reply.json(200, Backend.result(0, "No such catalog"));
            }
            JsonObject data = new JsonObject();
            data.add("RootMenus", new JsonParser().parse(b.withBase(menu.toString())));
            return Backend.Reply.json(200, Backend.result(1, "", data));
        });
        b.route("/v1/orders/prepare_cart.json", call -> {
            JsonObject cart;
            try {
                cart = price(call);
            } catch (IllegalArgumentException e) {
                JsonObject result = new JsonObject();
                result.addProperty("success", "0");
                result.addProperty("error", e.getMessage());
                return Backend.Reply.json(200, wrap("result", result));
            }
            JsonObject result = new JsonObject();
            result.addProperty("success", "1");
            result.addProperty("url", "https://api.ordering.example/v1/orders/checkout.json?cart_id=" + cart.get("id").getAsString());
            return Backend.Reply.json(200, wrap("result", result));
        });
        // The payment page of a priced cart: unpaid always, except when a test sets paymentsPaid.
        b.route("/v1/orders/checkout.json", call -> {
            JsonObject cart;
            synchronized (carts) {
                cart = carts.get(call.param("cart_id"));
            }
            if (cart == null || !b.paymentsPaid) {
                return page("PaymentFailed");
            }
            return page("PaymentComplete", book(cart).get("total").getAsString() + "/" + cart.get("lines"));
        });
        // The retail aggregator's cart summary: the same pricing; its checkout page's address
        // comes at the end of the URL: url + address id + "/" + fan id.
        b.route("/orders/make_cart.json", b.withToken(call -> {
            JsonObject cart;
            try {
                cart = price(call);
            } catch (IllegalArgumentException e) {
                return Backend.Reply.json(200, Backend.result(0, e.getMessage()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://api.ordering.example/v1/orders/retail_checkout/" + cart.get("id").getAsString() + "/");
            data.addProperty("currency", cart.getAsJsonObject("currency").get("symbol").getAsString());
            data.addProperty("order_sub_total", cart.get("sub_total").getAsString());
            data.addProperty("order_discount", "0");
            data.addProperty("order_tax", cart.get("tax").getAsString());
            data.addProperty("delivery_charge", cart.get("delivery_charge").getAsString());
            data.addProperty("packaging_charge", "0");
            data.addProperty("total_amount", cart.get("total").getAsString());
            return Backend.Reply.json(200, Backend.result(1, "", data));
        }));
        // .../retail_checkout/{cart}/{address}/{fan}: unpaid always, except when a test sets paymentsPaid.
        b.route("/v1/orders/retail_checkout/", call -> {
            String[] parts = call.path.split("/");
            JsonObject cart;
            synchronized (carts) {
                cart = parts.length > 6 ? carts.get(parts[4]) : null;
            }
            if (cart == null || !b.paymentsPaid) {
                return page("PaymentFailed");
            }
            cart.addProperty("fan_id", parts[6]);
            cart.addProperty("shipping_address_id", parts[5]);
            return page("PaymentComplete", book(cart).get("total").getAsString() + "/" + cart.get("lines"));
        });
        b.route("/v1/shipping_addresses/get_all_address.json", b.withToken(call ->
                Backend.Reply.json(200, Backend.result(1, "", addresses(call.param("fan_id"))))));
        b.route("/v1/shipping_addresses/get_city_list.json", b.withToken(call ->
                Backend.Reply.json(200, Backend.result(1, "", seed.getAsJsonArray("cities")))));
        b.route("/v1/shipping_addresses/add_new_address.json", b.withToken(call -> {
            if (!b.fans.containsKey(call.param("fan_id"))) {
                return Backend.Reply.json(200, Backend.result(0, "Please log in to save an address"));
            }
            JsonObject address = new JsonObject();
            synchronized (carts) {
                address.addProperty("id", String.valueOf(++serial));
            }
            for (String key : new String[]{"title", "name", "email", "phone", "address_line_1", "sub_locality", "locality", "city", "zipcode"}) {
                address.addProperty(key, call.param(key));
            }
            JsonObject all = seed.getAsJsonObject("addresses");
            if (!all.has(call.param("fan_id"))) {
                all.add(call.param("fan_id"), new JsonArray());
            }
            all.getAsJsonArray(call.param("fan_id")).add(address);
            return Backend.Reply.json(200, Backend.result(1, "Address saved"));
        }));
        b.route("/v1/shipping_addresses/remove_address.json", b.withToken(call -> {
            JsonArray addresses = addresses(call.param("fan_id"));
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getAsJsonObject().get("id").getAsString().equals(call.param("shipping_address_id"))) {
                    addresses.remove(i);
                    return Backend.Reply.json(200, Backend.result(1, "Address removed"));
                }
            }
            return Backend.Reply.json(200, Backend.result(0, "No such address"));
        }));
        b.route("/orders/order_history.json", call -> {
            JsonArray list = new JsonArray();
            for (int i = b.orders.size() - 1; i >= 0; i--) {
                JsonObject order = b.orders.get(i);
                if (order.get("fan_id").getAsString().equals(call.param("fan_id"))) {
                    list.add(order);
                }
            }
            return Backend.Reply.json(200, wrap("orders", list));
        });
    }

    /** What a page's script calls on the app's JavaScript interface. */
    private static Backend.Reply page(String method, String... args) {
        JsonObject answer = new JsonObject();
        answer.addProperty("method", method);
        JsonArray list = new JsonArray();
        for (String arg : args) {
            list.add(arg);
        }
        answer.add("args", list);
        answer.addProperty("interface", "JSInterface");
        return Backend.Reply.json(200, answer);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private JsonArray addresses(String fanId) {
        JsonObject all = seed.getAsJsonObject("addresses");
        return all.has(fanId) ? all.getAsJsonArray(fanId) : new JsonArray();
    }

    private static JsonObject decode(String base64) {
        return new JsonParser().parse(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The app's locations (those of every tab that lists them). */
    private List<JsonObject> locations() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement tab : Backend.array(b.app, "Apptab")) {
            for (JsonElement location : Backend.array(tab.getAsJsonObject(), "Location")) {
                list.add(location.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject location(String id) {
        for (JsonObject location : locations()) {
            if (location.get("id").getAsString().equals(id)) {
                return location;
            }
        }
        return null;
    }

    /** The location's catalogue for the ordering tab, or null. */
    private static String catalogId(JsonObject location, String apptabId) {
        for (JsonElement link : Backend.array(location, "LocationsCatalog")) {
            if (link.getAsJsonObject().get("apptab_id").getAsString().equals(apptabId)) {
                return link.getAsJsonObject().get("catalog_id").getAsString();
            }
        }
        return null;
    }

    private static boolean offers(JsonObject location, int type) {
        JsonObject property = location.getAsJsonObject("LocationProperty");
        return property != null && "1".equals(property.get(TYPE_FLAGS[type]).getAsString());
    }

    /** An outlet as get_locations gives it: open now or not for the type, its distance when a position is known. */
    private static JsonObject outlet(JsonObject location, int type, String latitude, String longitude) {
        JsonObject property = location.getAsJsonObject("LocationProperty");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.add(Calendar.MINUTE, Integer.parseInt(property.get("timezone").getAsString()));
        JsonObject outlet = new JsonObject();
        outlet.addProperty("id", location.get("id").getAsInt());
        outlet.addProperty("store_open", open(property, type, now) ? 1 : 0);
        if (!latitude.isEmpty() && !longitude.isEmpty()) {
            outlet.addProperty("actual_distance", new BigDecimal(distance(location, latitude, longitude)).setScale(1, RoundingMode.HALF_UP));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        outlet.addProperty("current_datetime", format.format(now.getTime()));
        outlet.addProperty("current_datetime_stamp", System.currentTimeMillis() / 1000);
        return outlet;
    }

    /** Open when today's hours for the type hold the time, both ends included; equal ends: closed that day. */
    private static boolean open(JsonObject property, int type, Calendar now) {
        String day = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
        for (String off : property.get("offday").getAsString().split(",")) {
            if (off.trim().equals(day)) {
                return false;
            }
        }
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (JsonElement element : Backend.array(property, "LocationPropertyTiming")) {
            JsonObject timing = element.getAsJsonObject();
            String start = timing.get(TYPE_HOURS[type] + "_hours_start").getAsString().substring(0, 5);
            String end = timing.get(TYPE_HOURS[type] + "_hours_end").getAsString().substring(0, 5);
            if (timing.get("day").getAsString().equals(day) && !start.equals(end)
                    && start.compareTo(time) <= 0 && time.compareTo(end) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres between the location and a position (haversine). */
    private static double distance(JsonObject location, String latitude, String longitude) {
        double lat1 = Math.toRadians(Double.parseDouble(location.get("latitude").getAsString()));
        double lat2 = Math.toRadians(Double.parseDouble(latitude));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(longitude) - Double.parseDouble(location.get("longitude").getAsString()));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Prices the items sent from the outlet's own menu (item, option and add-on prices, not the
     * app's), adds the outlet's tax and, for a delivery, its delivery charge, and keeps the cart
     * for its payment page. An item or choice the menu lacks is refused.
     */
    private JsonObject price(Backend.Call call) {
        JsonObject location = location(call.param("location_id"));
        String catalogId = location == null ? null : catalogId(location, call.param("apptab_id"));
        if (catalogId == null) {
            throw new IllegalArgumentException("This outlet takes no orders");
        }
        JsonElement sent = call.param("items").isEmpty() ? new JsonArray() : new JsonParser().parse(call.param("items"));
        if (!sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new IllegalArgumentException("Your cart is empty");
        }
        Map<String, JsonObject> menu = new HashMap<>();
        items(seed.getAsJsonObject("catalogs").getAsJsonObject(catalogId).getAsJsonArray("menu"), menu);
        BigDecimal subTotal = BigDecimal.ZERO;
        JsonArray lines = new JsonArray();
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject wanted = element.getAsJsonObject();
            JsonObject item = menu.get(wanted.get("item_id").getAsString());
            if (item == null || item.get("is_available").getAsInt() != 1) {
                throw new IllegalArgumentException(wanted.get("itemName").getAsString() + " is not on the menu now");
            }
            BigDecimal unit = item.get("price").getAsBigDecimal();
            JsonArray chosen = new JsonArray();
            for (String kind : new String[]{"options", "addons"}) {
                for (JsonElement c : Backend.array(wanted, kind)) {
                    JsonObject option = option(item, c.getAsJsonObject().get("attribute_option_id").getAsString());
                    if (option == null) {
                        throw new IllegalArgumentException(item.get("name").getAsString() + ": a choice is not on the menu now");
                    }
                    unit = unit.add(new BigDecimal(option.get("price").getAsString()));
                    JsonObject addon = new JsonObject();
                    addon.addProperty("id", String.valueOf(chosen.size() + 1));
                    addon.addProperty("orders_items_id", item.get("id").getAsString());
                    addon.addProperty("attribute_id", option.get("attribute_id").getAsString());
                    addon.addProperty("attribute_option_id", option.get("id").getAsString());
                    addon.addProperty("attribute_name", c.getAsJsonObject().get("attribute_name").getAsString());
                    addon.addProperty("attribute_option_name", option.get("name").getAsString());
                    addon.addProperty("attribute_option_price", option.get("price").getAsString());
                    chosen.add(addon);
                }
            }
            int quantity = wanted.get("quantity").getAsInt();
            BigDecimal amount = unit.multiply(new BigDecimal(quantity)).setScale(2, RoundingMode.HALF_UP);
            subTotal = subTotal.add(amount);
            JsonObject line = new JsonObject();
            line.addProperty("item_id", item.get("id").getAsString());
            line.addProperty("name", item.get("name").getAsString());
            line.addProperty("price", amount.toPlainString());
            line.addProperty("quantity", String.valueOf(quantity));
            line.addProperty("discount", "0");
            line.addProperty("discounted_price", amount.toPlainString());
            line.addProperty("free_item", "0");
            line.add("OrdersItemsAddon", chosen);
            lines.add(line);
        }
        JsonObject property = location.getAsJsonObject("LocationProperty");
        BigDecimal tax = subTotal.multiply(new BigDecimal(property.get("tax").getAsString())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        BigDecimal delivery = "2".equals(call.param("ordertype")) ? new BigDecimal(property.get("delivery_charge").getAsString()) : BigDecimal.ZERO;
        JsonObject cart = new JsonObject();
        synchronized (carts) {
            cart.addProperty("id", String.valueOf(++serial));
            carts.put(cart.get("id").getAsString(), cart);
        }
        cart.addProperty("fan_id", call.param("fan_id"));
        cart.addProperty("apptab_id", call.param("apptab_id"));
        cart.addProperty("location_id", call.param("location_id"));
        cart.addProperty("ordertype", call.param("ordertype"));
        cart.addProperty("sub_total", subTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        cart.addProperty("tax", tax.toPlainString());
        cart.addProperty("delivery_charge", delivery.setScale(2, RoundingMode.HALF_UP).toPlainString());
        cart.addProperty("total", subTotal.add(tax).add(delivery).setScale(2, RoundingMode.HALF_UP).toPlainString());
        cart.add("lines", lines);
        cart.add("currency", location.get("Currency"));
        return cart;
    }

    private static void items(JsonArray menus, Map<String, JsonObject> into) {
        for (JsonElement element : menus) {
            JsonObject menu = element.getAsJsonObject();
            for (JsonElement item : Backend.array(menu, "Item")) {
                into.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
            }
            items(Backend.array(menu, "L2Menus"), into);
        }
    }

    private static JsonObject option(JsonObject item, String optionId) {
        for (String kind : new String[]{"Option", "Addon"}) {
            for (JsonElement attribute : Backend.array(item, kind)) {
                for (JsonElement option : Backend.array(attribute.getAsJsonObject(), "AttributeOption")) {
                    if (option.getAsJsonObject().get("id").getAsString().equals(optionId)) {
                        return option.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A paid cart becomes an order of the fan's history (once). */
    private JsonObject book(JsonObject cart) {
        synchronized (carts) {
            if (carts.remove(cart.get("id").getAsString()) == null) {
                return cart;
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("fan_id", cart.get("fan_id").getAsString());
        order.addProperty("apptab_id", cart.get("apptab_id").getAsString());
        order.addProperty("location_id", cart.get("location_id").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("id", cart.get("id").getAsString());
        row.addProperty("ordertype", cart.get("ordertype").getAsString());
        row.addProperty("amount", cart.get("total").getAsString());
        row.addProperty("order_discount", "0");
        row.addProperty("created", String.valueOf(new Date().getTime() / 1000));
        order.add("Order", row);
        order.add("Location", wrap("currency", cart.get("currency")));
        JsonArray items = new JsonArray();
        for (JsonElement element : cart.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", line.get("name").getAsString());
            item.addProperty("image", "");
            item.add("OrdersItem", line);
            JsonArray attributes = new JsonArray();
            for (JsonElement addon : line.getAsJsonArray("OrdersItemsAddon")) {
                JsonObject chosen = new JsonObject();
                chosen.addProperty("id", addon.getAsJsonObject().get("attribute_option_id").getAsString());
                chosen.addProperty("attribute_id", addon.getAsJsonObject().get("attribute_id").getAsString());
                chosen.addProperty("name", addon.getAsJsonObject().get("attribute_option_name").getAsString());
                chosen.addProperty("price", addon.getAsJsonObject().get("attribute_option_price").getAsString());
                JsonObject attribute = new JsonObject();
                attribute.add("Attribute", new JsonObject());
                attribute.add("AttributeOptions", chosen);
                attributes.add(attribute);
            }
            item.add("attributes", attributes);
            items.add(item);
        }
        order.add("Item", items);
        b.orders.add(order);
        return cart;
    }
}
