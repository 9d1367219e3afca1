/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that
 * routes by path (the app's URLs use many placeholder hosts; the host is ignored), holds its
 * data in memory and seeds it from its own data files (data/app.json: one demo app).
 * Runs by itself (main) or in-process (start/stop). Business failures are HTTP 200 with
 * {"result":{"status":0,"message":...}}, as the app reads them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class Backend {

    /** One request: its method, path, headers and the query, form and multipart fields merged. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final HttpExchange exchange;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }
    }

    /** What a route answers: an HTTP status, a content type and a body. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** How long each answer takes, as over a real network. */
    public volatile int latencyMillis = 150;
    /** The paths asked for, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private HttpServer server;

    /** The seed: the demo app's data and the backend's own values beside it (store_version, status ...). */
    final JsonObject seed;
    /** The demo app's data as api.json serves it (data.Mobapp, MobappSetting, Apptab, Theme ...). */
    final JsonObject app;
    final String appId;
    final String clientKey;
    final String clientSecret;
    /** One content version, shared by api.json and version.json. */
    int version;
    final Map<String, JsonObject> fans = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    /** The devices registered for push, by device id: each the fields it registered with. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** The points wallet: every area that moves a fan's points goes through it. */
    WalletRoutes wallet;
    /** Each section's data that v1/apptabs/apptab_data.json serves, by app tab id (each area seeds its own). */
    final JsonObject apptabData = new JsonObject();
    /** The settings that each fan group (other than the demo app's own, "1") sees changed (ShellRoutes seeds them). */
    final Map<String, JsonObject> groups = new HashMap<>();
    /** Reservations made, in order: each the fields sent. */
    public final List<Map<String, String>> reservations = new CopyOnWriteArrayList<>();
    /** The notifications inbox, newest first (NotificationRoutes). */
    final List<JsonObject> notifications = new java.util.ArrayList<>();
    /** Forms sent from their pages, in order: each the form, the app and the fan. */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    /** Receipts mailed, in order: each the call and the fields sent (email, link ...). */
    public final List<Map<String, String>> mails = new CopyOnWriteArrayList<>();
    /**
     * Whether the payment pages (PaymentRoutes, CatalogRoutes) take a payment: false, so they
     * answer unpaid, always. Only a test sets it, by code; no setting or start command option does.
     */
    public volatile boolean paymentsPaid;
    /** Catalogue orders placed (and paid), oldest first: each as the order history lists it. */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();

    public Backend() {
        seed = new JsonParser().parse(resource("app.json")).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        appId = app.getAsJsonObject("Mobapp").get("id").getAsString();
        version = seed.get("version").getAsInt();
        clientKey = seed.get("client_key").getAsString();
        clientSecret = seed.get("partner_key").getAsString();
        for (JsonElement element : seed.getAsJsonArray("fans")) {
            JsonObject fan = element.getAsJsonObject();
            fans.put(fan.get("fan_id").getAsString(), fan);
            passwords.put(fan.get("fan_id").getAsString(), fan.remove("password").getAsString());
        }
        for (String setting : System.getProperty("backend.settings", "").split(";")) {
            if (setting.contains("=")) {
                set(setting.substring(0, setting.indexOf('=')).trim(), setting.substring(setting.indexOf('=') + 1).trim());
            }
        }
        StartRoutes.register(this);
        UserRoutes.register(this);
        ContentRoutes.register(this);
        WalletRoutes.register(this);
        FanwallRoutes.register(this);
        NotificationRoutes.register(this);
        ShellRoutes.register(this);
        CloudBarRoutes.register(this);
        VipRoutes.register(this);
        PreviewRoutes.register(this);
        PaymentRoutes.register(this);
        CatalogRoutes.register(this);
    }

    /**
     * Serves the demo app with a setting changed: a dotted path in the app data (e.g.
     * "MobappSetting.enable_onboarding"; a number indexes an array, "Apptab.11.Location.1") and a
     * JSON value ("1", "true", "\"text\"", an object) or plain text; null takes an element out of
     * its array. A path that starts with a key of the seed beside the app data is the backend's own
     * value (e.g. "store_version"). The start command sets them through
     * -Dbackend.settings="path=value;path=value".
     */
    public Backend set(String path, String value) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(value);
        } catch (RuntimeException e) {
            parsed = new JsonPrimitive(value);
        }
        set(seed.has(path.split("\\.")[0]) ? seed : app, path, parsed);
        return this;
    }

    private static void set(JsonObject data, String path, JsonElement value) {
        String[] keys = path.split("\\.");
        JsonElement at = data;
        for (int i = 0; i < keys.length - 1; i++) {
            at = at.isJsonArray() ? at.getAsJsonArray().get(Integer.parseInt(keys[i])) : at.getAsJsonObject().get(keys[i]);
        }
        if (at.isJsonArray() && value.isJsonNull()) {
            at.getAsJsonArray().remove(Integer.parseInt(keys[keys.length - 1]));
        } else if (at.isJsonArray()) {
            at.getAsJsonArray().set(Integer.parseInt(keys[keys.length - 1]), value);
        } else {
            at.getAsJsonObject().add(keys[keys.length - 1], value);
        }
    }

    /**
     * The app data that a fan group sees (api.json with "group"): the demo app's, with the
     * group's own settings (paths and values as set takes them) where it has any.
     */
    JsonObject appFor(String group) {
        JsonObject own = groups.get(group);
        if (own == null) {
            return app;
        }
        JsonObject data = app.deepCopy();
        for (Map.Entry<String, JsonElement> setting : own.entrySet()) {
            set(data, setting.getKey(), setting.getValue());
        }
        return data;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of a path, for an area that answers some of its calls and hands the others on. */
    Route route(String path) {
        return routes.get(path);
    }

    /** Starts on loopback; port 0 takes a free one. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The base URL the app's placeholder hosts are pointed at, e.g. http://127.0.0.1:8089 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A new content version: the app downloads its data again at its next check. */
    public synchronized void bumpVersion() {
        version++;
    }

    String newToken() {
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        return token;
    }

    /** The access tokens given out expire (as at a restart): each is a 401 from now on. */
    public void expireTokens() {
        synchronized (tokens) {
            tokens.clear();
        }
    }

    /** The calls that BaseAPIController makes carry "authorization: token X"; an unknown token is a 401. */
    Route withToken(Route route) {
        return call -> {
            String auth = call.header("authorization");
            boolean known;
            synchronized (tokens) {
                known = auth.startsWith("token ") && tokens.contains(auth.substring(6));
            }
            return known ? route.handle(call) : Reply.json(401, result(0, "Unauthorized"));
        };
    }

    static JsonObject result(int status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.add("result", result);
        return envelope;
    }

    static JsonObject result(int status, String message, JsonElement data) {
        JsonObject envelope = result(status, message);
        envelope.getAsJsonObject("result").add("data", data);
        return envelope;
    }

    /** Image and page URLs in the data name {{BASE}}; they are served from this server. */
    String withBase(String text) {
        return text.replace("{{BASE}}", base());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Thread.sleep(latencyMillis);
            Call call = new Call(exchange);
            readParams(call);
            String path = call.path.replaceAll("/+", "/");
            calls.add(path);
            Route route = routes.get(path);
            // a route for a folder ("/forms/") takes every path below it
            for (String folder = path; route == null && folder.lastIndexOf('/') > 0; ) {
                folder = folder.substring(0, folder.lastIndexOf('/'));
                route = routes.get(folder + "/");
            }
            if (seed.getAsJsonArray("revoked_fans").contains(new JsonPrimitive(call.param("fan_id")))) {
                // a fan whose session the backend has revoked
                reply = Reply.json(403, result(0, "Session expired"));
            } else if (route == null && path.startsWith("/img/")) {
                byte[] image = bytes("img/" + path.substring(5));
                reply = image == null ? Reply.json(404, result(0, "Not found")) : new Reply(200, "image/png", image);
            } else if (route == null) {
                reply = Reply.json(404, result(0, "Not found"));
            } else {
                reply = route.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, result(0, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void readParams(Call call) throws IOException {
        String query = call.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, call.params);
        }
        byte[] body = readAll(call.exchange.getRequestBody());
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call.params, call.files);
        } else if (type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] bytes(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            return readAll(stream);
        }
    }

    static String resource(String name) {
        try {
            return new String(bytes(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** Runs by itself: java backend.Backend [port] (default 8089). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Backend backend = new Backend().start(port);
        System.out.println("backend on " + backend.base() + " (app " + backend.appId + ")");
    }
}
