// Stand-in for the tracker backend (the app's own REST server behind APIInterface, not a library):
// a plain in-memory HTTP server for tests, serving only the paths the app calls; it also answers
// the path of Google's Directions web service, which the app's absolute calls bring here.
package backend;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.maps.android.PolyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory tracker backend on 127.0.0.1. It starts empty; {@link #loadAccount(String)} /
 * {@link #loadAccountFile(Path)} add account data, and every call the app makes reads or changes
 * it. Routing is by path only (absolute-URL calls such as sign-up and the chat bot may come with
 * any host). Calls that carry the user's token answer 401 for an unknown token, 403 for another
 * account's path. Unknown paths answer 404 {"message":"not found"}; errors are {"message": "..."}.
 *
 * Account file (every key optional; lists are appended to what is already loaded):
 * <pre>
 * {
 *  "users": [{"user_id": 1, "account_id": 100, "email": "a@b.c", "password": "secret",
 *             "phone": "+15550100", "deleted": false,
 *             "access_token": "fixed-token (optional, accepted as a Bearer token)",
 *             "google_token": "...", "facebook_token": "..."  (social sign-in accepts only these),
 *             "preferences": {"first_name": "", "last_name": "", "language": "en", "speed_unit": "mph", ...},
 *             "account_address": {"address": "", "state": "", "zip": "", "country": "US"},
 *             "country": "US", "state": ""}],
 *  "device_types": [{"type_id": 3, "name": "Tracki", "features": {"beep_sound": "supported", "leica": false, ...}}],
 *  "devices": [{"device_id": 100001, "imei": "860000000000001",
 *               "account_id": 100            (absent or null: unassigned, can be assigned once),
 *               "brand": "obvoza"            ("other": activation answers 403 with brand_link),
 *               "brand_link": "https://...", "name": "Car", "type_id": 3, "settings_id": 5001,
 *               "fw_version": "1.0", "latest_fw": "1.1", "fota_required": false,
 *               "lat": 40.7, "lng": -74.0, "time": 1714550400 (epoch s), "battery": 80, "speed": 0,
 *               "speed_unit": "mph", "location_type": "GPS",
 *               "last_locations": [{"type": "GSM"|"BLE"|"WHF"|"GPS"|"WIFI", "lat", "lng", "time" (s), "battery"}],
 *               "activation_group": 12, "renewal_group": 13, "sms_limit": 30, "sms_usage": 0,
 *               "plans": [{"plan_id": 1, "name": "Monthly", "caption": "", "category": "",
 *                          "activation_date": ms, "expiration_date": ms, "payment_platform": "BRAINTREE"}],
 *               "history": [{"lat", "lng", "time" (s), "battery", "speed", "type": "GPS"|"WIFI"|"GSM"}],
 *               "boot_logs": [{BootLogModel fields, "created_at": ms}],
 *               "lock_status": {SomitomoStatusModel fields (only devices that have one answer it)},
 *               "settings": {"id": 5001, "name": "Car", "preferences": {"tracking_mode": {...}, ...}}}],
 *  "events": [{"id": 1, "device_id": 100001, "alarm_type": "sos", "message": "...", "lat", "lng",
 *              "speed", "battery", "created": ms, "read": false}],
 *  "zones": [{"id": 1, "account_id": 100, "name": "Home", "type": "rectangle", "preferences": {...}, "devices": [100001]}],
 *  "wifi_zones": [{"id": 2, "account_id": 100, "name": "", "address": "", "hardware_address": "", "disable_gsm": true, "devices": []}],
 *  "contacts": [{"id": 1, "account_id": 100, "name": "", "address": "x@y.z", "type": "email"}],
 *  "contact_assignments": [{"device_id": 100001, "contactId": 1, "eventTypes": ["sos"]}],
 *  "plan_groups": [{"id": 12, "description": "", "planDTOList": [{DevicePlan fields: "id", "name", "months", ...}]}],
 *  "payment_nonces": ["nonce accepted once by a payment call"],
 *  "activation_codes": [{"code": "ABC", "plan_id": 1, "months": 12}]   (each accepted once),
 *  "payment_client_token": "text answered by the paypal/token calls",
 *  "sms_options": [{"country_code": "1" (the dialling code, as the app asks), "smsLimit": 50, "price": "4.99", "plan_id": 301}],
 *  "chat": [{"q": "hi", "a": "Hello", "custom": {"data": [{"title": "menu entry"}]} (optional)}]
 * }
 * </pre>
 * No purchase is decided here: a payment call activates a plan only with a nonce or activation
 * code that the loaded data lists (each is used up); any other payment call answers an error.
 */
public class BackendServer implements AutoCloseable {

    /** One received request. */
    public static final class Req {
        public final String method, path, query, body;

        Req(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private interface Handler {
        Reply handle(Call c);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** One call being answered. */
    private static final class Call {
        String method, path, body, host;
        byte[] raw;
        Map<String, List<String>> query = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        String contentType;
        JsonObject user;
        long account;

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        JsonElement json() {
            try {
                return body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                return JsonNull.INSTANCE;
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static final long DAY_MS = 86_400_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Every request received, in order. */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    /** Bodies of POST api/v1/push/send. */
    public final List<JsonObject> pushes = Collections.synchronizedList(new ArrayList<>());
    /** Device commands: {"type": "beep"|"get_location"|"fota", "account_id", "device_id", "body"}. */
    public final List<JsonObject> commands = Collections.synchronizedList(new ArrayList<>());
    /** Order records of postOrderID / putOrderID (plus "order_id" and "account_id"). */
    public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    /** Help-desk tickets of POST api/v1/tickets (each with its "id"). */
    public final List<JsonObject> tickets = Collections.synchronizedList(new ArrayList<>());

    private final List<JsonObject> users = new ArrayList<>(), devices = new ArrayList<>(), deviceTypes = new ArrayList<>(),
            events = new ArrayList<>(), zones = new ArrayList<>(), wifiZones = new ArrayList<>(), contacts = new ArrayList<>(),
            assignments = new ArrayList<>(), planGroups = new ArrayList<>(), activationCodes = new ArrayList<>(),
            smsOptions = new ArrayList<>(), chat = new ArrayList<>();
    private final Set<String> nonces = new HashSet<>(), chatSessions = new HashSet<>();
    private final Map<String, JsonObject> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private String clientToken;
    private long nextId = 1000;

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        routes();
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** java backend.BackendServer [port] [accountFile]: prints the URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) s.loadAccountFile(Path.of(args[1]));
        s.http.start();
        System.out.println(s.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for the app setting selected_base_url, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    @Override
    public void close() {
        http.stop(0);
    }

    // ------------------------------------------------------------------ loading and state

    public void loadAccountFile(Path file) throws IOException {
        loadAccount(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public synchronized void loadAccount(String json) {
        JsonObject a = JsonParser.parseString(json).getAsJsonObject();
        addAll(a, "users", users);
        addAll(a, "device_types", deviceTypes);
        addAll(a, "devices", devices);
        addAll(a, "events", events);
        addAll(a, "zones", zones);
        addAll(a, "wifi_zones", wifiZones);
        addAll(a, "contacts", contacts);
        addAll(a, "contact_assignments", assignments);
        addAll(a, "plan_groups", planGroups);
        addAll(a, "activation_codes", activationCodes);
        addAll(a, "sms_options", smsOptions);
        addAll(a, "chat", chat);
        if (a.has("payment_nonces")) for (JsonElement e : a.getAsJsonArray("payment_nonces")) nonces.add(e.getAsString());
        if (a.has("payment_client_token")) clientToken = a.get("payment_client_token").getAsString();
        for (JsonObject u : users) {
            nextId = Math.max(nextId, Math.max(num(u, "user_id"), num(u, "account_id")) + 1);
            if (!str(u, "access_token").isEmpty()) tokens.put(str(u, "access_token"), u);
        }
        for (List<JsonObject> l : List.of(events, zones, wifiZones, contacts))
            for (JsonObject o : l) nextId = Math.max(nextId, num(o, "id") + 1);
        for (JsonObject d : devices) nextId = Math.max(nextId, num(d, "settings_id") + 1);
        for (JsonObject d : devices) if (!d.has("settings_id")) d.addProperty("settings_id", nextId++);
    }

    private static void addAll(JsonObject a, String key, List<JsonObject> to) {
        if (a.has(key)) for (JsonElement e : a.getAsJsonArray(key)) to.add(e.getAsJsonObject());
    }

    /** The stored user (live object), or null. */
    public synchronized JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (str(u, "email").equalsIgnoreCase(email)) return u;
        return null;
    }

    /** The stored device (live object), or null. */
    public synchronized JsonObject deviceById(String id) {
        for (JsonObject d : devices) if (str(d, "device_id").equals(id)) return d;
        return null;
    }

    /** A new access token for the user, as login would give (without "Bearer "). */
    public synchronized String tokenFor(String email) {
        JsonObject u = userByEmail(email);
        return u == null ? null : issue(u).get("access_token").getAsString();
    }

    /** The password-reset code last sent to the e-mail, or null. */
    public synchronized String resetCode(String email) {
        JsonObject u = userByEmail(email);
        return u == null || !u.has("reset_code") ? null : u.get("reset_code").getAsString();
    }

    /** The whole stored state, in the account-file shape (a copy). */
    public synchronized JsonObject state() {
        JsonObject o = new JsonObject();
        String[] keys = {"users", "device_types", "devices", "events", "zones", "wifi_zones", "contacts",
                "contact_assignments", "plan_groups", "activation_codes", "sms_options", "chat"};
        List<List<JsonObject>> lists = List.of(users, deviceTypes, devices, events, zones, wifiZones, contacts,
                assignments, planGroups, activationCodes, smsOptions, chat);
        for (int i = 0; i < keys.length; i++) o.add(keys[i], array(lists.get(i)).deepCopy());
        JsonArray n = new JsonArray();
        nonces.forEach(n::add);
        o.add("payment_nonces", n);
        return o;
    }

    public List<Req> requests(String method, String pathPrefix) {
        List<Req> out = new ArrayList<>();
        synchronized (requests) {
            for (Req r : requests) if (r.method.equals(method) && r.path.startsWith(pathPrefix)) out.add(r);
        }
        return out;
    }

    // ------------------------------------------------------------------ routes

    private void on(String method, String template, boolean auth, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        while (m.find()) names.add(m.group(1));
        routes.add(new Route(method, Pattern.compile(template.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)")), names, auth, h));
    }

    private void routes() {
        String acc = "api/v1/accounts/{a}", dev = acc + "/devices/{d}";
        // sign-in, sign-up, password (no token)
        on("POST", "api/v1/login", false, this::login);
        on("POST", "api/v1/token/refresh", false, this::refresh);
        on("POST", "api/v1/login/google", false, c -> social(c, "google_token"));
        on("POST", "api/v1/login/facebook", false, c -> social(c, "facebook_token"));
        on("POST", "", false, this::signUpOrChat);
        on("POST", "api/v1/user/verify", false, this::verify);
        on("POST", "api/v1/password/send_code", false, this::sendCode);
        on("POST", "api/v1/password/verify_code", false, this::verifyCode);
        on("POST", "api/v1/password/reset", false, this::resetPassword);
        on("POST", "createbotsession", false, this::chatSession);
        on("POST", "setusertoken", false, this::chatToken);
        on("POST", "api/v1/tickets", false, c -> {
            JsonObject t = c.obj();
            if (str(t, "title").isEmpty()) return err(422, "title is required");
            t.addProperty("id", tickets.size() + 1);
            tickets.add(t);
            return json(201, t);
        });
        on("POST", "api/v1/push/send", false, this::push);
        on("GET", "api/v1/webhooks/tracki/device_last_location/user/{u}", false, this::lastLocations);
        on("GET", "api/v1/icons/{d}", false, this::icon);
        on("GET", "api/directions/json", false, this::directions);  // Google's maps/api/directions/json
        // user and account
        on("PUT", "api/v1/user/password", true, this::changePassword);
        on("GET", "api/v1/user", true, c -> ok(userJson(c.user)));
        on("PUT", "api/v1/user", true, this::updateName);
        on("POST", "api/v1/user/delete", true, this::deleteUser);
        on("GET", acc, true, c -> ok(accountJson(c.user)));
        on("PUT", acc, true, this::updateAccount);
        on("PUT", acc + "/preferences", true, this::updatePreferences);
        on("PUT", acc + "/precise_location", true, this::updatePreferences);
        on("GET", acc + "/descendants", true, this::descendants);
        on("POST", acc + "/phone_locator/settings", true, this::phoneLocator);
        // devices
        on("GET", acc + "/devices", true, this::deviceList);
        on("GET", acc + "/device_ids", true, this::deviceIds);
        on("GET", dev, true, this::deviceFull);
        on("GET", dev + "/type", true, c -> withDevice(c, d -> ok(obj("typeId", d.get("type_id")))));
        on("GET", "api/v1/device_types/{t}/features", true, this::typeFeatures);
        on("GET", "api/v1/devices/{d}/features", true, this::features);
        on("GET", "api/v1/devices/{d}/assigned", true, this::isAssigned);
        on("PUT", dev + "/name", true, c -> withDevice(c, d -> {
            d.addProperty("name", str(c.obj(), "name"));
            if (d.has("settings")) d.getAsJsonObject("settings").addProperty("name", str(c.obj(), "name"));
            return ok(new JsonObject());
        }));
        on("PUT", dev + "/interval", true, c -> withDevice(c, d -> {
            merge(settings(d), c.obj(), "preferences");
            return ok(new JsonObject());
        }));
        on("PUT", dev + "/usage", true, c -> withDevice(c, d -> {
            d.addProperty("usage", c.q("usage"));
            return ok(new JsonObject());
        }));
        on("POST", dev + "/icon", true, this::uploadIcon);
        on("GET", acc + "/settings/{s}", true, c -> withSettings(c, s -> ok(s)));
        on("PUT", acc + "/settings/{s}", true, c -> withSettings(c, s -> {
            merge(s, c.obj(), "preferences", "name");
            if (c.obj().has("device_name")) for (JsonObject d : accountDevices(c.account))
                if (str(d, "settings_id").equals(c.p("s"))) d.addProperty("name", str(c.obj(), "device_name"));
            return ok(new JsonObject());
        }));
        on("GET", dev + "/lock_status/leica", true, this::lockStatus);
        on("GET", dev + "/lock_status/somitomo", true, this::lockStatus);
        // commands
        on("POST", acc + "/commands/beep", true, c -> command(c, "beep"));
        on("POST", acc + "/commands/get_location", true, c -> command(c, "get_location"));
        // history, logs, events
        on("GET", dev + "/history", true, c -> withDevice(c, d -> ok(history(c, d, false))));
        on("GET", dev + "/events", true, c -> withDevice(c, d -> ok(history(c, d, true))));
        on("GET", dev + "/boot_logs", true, this::bootLogs);
        on("DELETE", dev + "/logs", true, this::deleteLogs);
        on("GET", acc + "/events", true, this::events);
        on("PUT", acc + "/events", true, this::markEvents);
        on("DELETE", acc + "/events", true, c -> {
            events.removeIf(e -> inAccount(c, str(e, "device_id")));
            return ok(new JsonObject());
        });
        // sharing
        on("POST", dev + "/share", true, this::share);
        on("GET", dev + "/share", true, this::shares);
        on("DELETE", dev + "/share", true, c -> withDevice(c, d -> {
            d.add("shares", new JsonArray());
            return ok(new JsonObject());
        }));
        // contacts
        on("GET", acc + "/contacts", true, c -> ok(bareList(contacts, c)));
        on("POST", acc + "/contacts", true, this::addContact);
        on("PUT", acc + "/contacts/{c}", true, this::updateContact);
        on("DELETE", acc + "/contacts/{c}", true, this::deleteContact);
        on("GET", dev + "/contacts", true, this::contactAssignments);
        on("POST", dev + "/contacts/{c}/events", true, c -> contactEvents(c, true));
        on("DELETE", dev + "/contacts/{c}/events", true, c -> contactEvents(c, false));
        // zones
        on("GET", acc + "/geozones/assigned", true, this::assignedZones);
        on("GET", acc + "/geozones", true, c -> ok(bareList(zones, c)));
        on("POST", acc + "/geozones", true, c -> addZone(c, zones, c.obj()));
        on("PUT", acc + "/geozones/{z}", true, this::updateZone);
        on("DELETE", acc + "/geozones/{z}", true, this::deleteZone);
        on("POST", acc + "/geozones/{z}/devices", true, c -> zoneDevices(c, zones, true));
        on("DELETE", acc + "/geozones/{z}/devices", true, c -> zoneDevices(c, zones, false));
        on("GET", acc + "/wifi_zones", true, this::wifiZones);
        on("POST", acc + "/wifi_zones", true, c -> addZone(c, wifiZones, c.obj()));
        on("POST", acc + "/wifi_zones/{z}/devices", true, c -> zoneDevices(c, wifiZones, true));
        // firmware
        on("GET", acc + "/fota/devices", true, this::fotaStatus);
        on("PUT", acc + "/fota/devices", true, this::fotaAll);
        on("PUT", dev + "/fota", true, c -> withDevice(c, d -> {
            fota(c, d);
            return ok(new JsonObject());
        }));
        on("GET", dev + "/fota/changes", true, c -> withDevice(c, d -> ok(obj("current_fw", d.get("fw_version"),
                "new_fw", d.get("latest_fw"), "fota_required", d.get("fota_required")))));
        // plans and payments
        on("GET", "api/v1/devices/{d}/plans/activation", true, c -> planGroup(c, "activation_group"));
        on("GET", "api/v1/devices/{d}/plans/renewal", true, c -> planGroup(c, "renewal_group"));
        on("POST", dev + "/activate/prepaid", true, c -> prepaid(c, null));
        on("POST", dev + "/activate/prepaid/{p}", true, c -> prepaid(c, c.p("p")));
        on("POST", dev + "/activate/code", true, c -> withDevice(c, d -> redeemCode(d, str(c.obj(), "code"), false)));
        on("POST", dev + "/renew/code", true, c -> withDevice(c, d -> redeemCode(d, str(c.obj(), "code"), true)));
        on("POST", dev + "/renew/existing_payment_method", true, c -> withDevice(c, d -> pay(d, c.obj(), true, 200)));
        on("POST", dev + "/paypal/activate", true, c -> withDevice(c, d -> pay(d, c.obj(), false, 201)));
        on("POST", dev + "/paypal/renew", true, c -> withDevice(c, d -> pay(d, c.obj(), true, 201)));
        on("GET", acc + "/paypal/token", true, this::clientToken);
        on("GET", "api/internal/v1/activation/accounts/{a}/paypal/token", true, this::clientToken);
        on("POST", "api/v1/orders", true, c -> order(c, true));
        on("PUT", "api/v1/orders", true, c -> order(c, false));
        // SMS
        on("GET", dev + "/sms", true, c -> withDevice(c, d -> ok(obj("smsCounter", num(d, "sms_usage"), "smsLimit", num(d, "sms_limit")))));
        on("GET", "api/v1/sms/options", true, this::smsOptions);
        on("POST", "api/v1/sms/nonce", true, this::smsPlan);
        on("POST", dev + "/sms/purchase", true, this::buySms);
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            c.raw = ex.getRequestBody().readAllBytes();
            c.body = new String(c.raw, StandardCharsets.UTF_8);
            c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            c.host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath(), rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(new Req(c.method, path, rawQuery, c.body));
            int api = path.indexOf("/api/");
            c.path = (api > 0 ? path.substring(api) : path).replaceAll("^/+|/+$", "");
            parseQuery(rawQuery, c.query);
            Reply r;
            synchronized (this) {
                r = dispatch(c, ex.getRequestHeaders().getFirst("Authorization"));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } catch (RuntimeException e) {
            byte[] b = obj("message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Call c, String authorization) {
        boolean known = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(c.path);
            if (!m.matches()) continue;
            known = true;
            if (!r.method.equals(c.method)) continue;
            for (String n : r.names) c.params.put(n, m.group(n));
            if (r.auth) {
                String t = authorization == null ? "" : authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
                c.user = tokens.get(t);
                if (c.user == null) return err(401, "Unauthorized");
                c.account = num(c.user, "account_id");
                if (c.p("a") != null && !c.p("a").equals(String.valueOf(c.account))) return err(403, "Forbidden");
            }
            return r.handler.handle(c);
        }
        return known ? err(405, "method not allowed") : err(404, "not found");
    }

    private static void parseQuery(String raw, Map<String, List<String>> to) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            to.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static Reply ok(JsonElement e) {
        return json(200, e);
    }

    private static Reply json(int code, JsonElement e) {
        return new Reply(code, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply err(int code, String message) {
        return json(code, obj("message", message));
    }

    // ------------------------------------------------------------------ sign-in, sign-up, password

    private JsonObject issue(JsonObject user) {
        String access = randomHex(), refresh = randomHex();
        tokens.put(access, user);
        refreshTokens.put(refresh, user);
        return obj("access_token", access, "refresh_token", refresh, "expires_in", 3600, "token_type", "bearer");
    }

    private Reply login(Call c) {
        JsonObject b = c.obj();
        JsonObject u = userByEmail(str(b, "email"));
        if (u == null || !str(u, "password").equals(str(b, "password"))) return err(401, "Wrong email or password");
        if (bool(u, "deleted")) return err(403, "This account has been deleted");
        return ok(issue(u));
    }

    private Reply refresh(Call c) {
        Map<String, List<String>> form = new HashMap<>();
        parseQuery(c.body, form);
        List<String> r = form.get("refresh_token");
        JsonObject u = r == null ? null : refreshTokens.get(r.get(0));
        if (u == null || bool(u, "deleted")) return err(401, "Invalid refresh token");
        return ok(issue(u));
    }

    private Reply social(Call c, String key) {
        String t = str(c.obj(), "accessToken");
        for (JsonObject u : users)
            if (!t.isEmpty() && t.equals(str(u, key)) && !bool(u, "deleted")) return ok(issue(u));
        return err(401, "Sign-in not accepted");
    }

    private Reply signUpOrChat(Call c) {
        JsonObject b = c.obj();
        if (b.has("query")) return chatQuery(b);
        String email = str(b, "username").trim(), password = str(b, "password");
        if (email.isEmpty() || password.isEmpty()) return err(400, "username and password are required");
        if (userByEmail(email) != null) return err(409, "An account with this email already exists");
        JsonObject prefs = obj("first_name", str(b, "first_name"), "last_name", str(b, "last_name"),
                "language", b.has("language") ? str(b, "language") : "en", "speed_unit", "mph");
        if (b.has("phone_country_code")) prefs.addProperty("phone_country_code", str(b, "phone_country_code"));
        if (b.has("country")) prefs.addProperty("country", str(b, "country"));
        JsonObject u = obj("user_id", nextId++, "account_id", nextId++, "email", email, "password", password,
                "phone", str(b, "phone"), "company", str(b, "company"), "country", str(b, "country"), "state", str(b, "state"),
                "preferences", prefs, "account_address", obj("address", str(b, "address"), "state", str(b, "state"),
                        "zip", str(b, "zip"), "country", b.has("country") ? str(b, "country") : "US"));
        users.add(u);
        return json(201, issue(u));
    }

    private Reply verify(Call c) {
        String email = str(c.obj(), "email");
        JsonObject u = userByEmail(email);
        boolean active = u != null && !bool(u, "deleted");
        return ok(obj("email", email, "verify_user_exists", u != null, "verify_account_exists", u != null,
                "verify_user_active", active, "verify_user_active_status", active));
    }

    private Reply sendCode(Call c) {
        JsonObject u = userByEmail(str(c.obj(), "email"));
        if (u == null || bool(u, "deleted")) return err(404, "User not found");
        u.addProperty("reset_code", String.format("%05d", RANDOM.nextInt(100_000)));  // the app takes 5 characters
        return json(201, new JsonObject());
    }

    private JsonObject userWithCode(JsonObject b) {
        JsonObject u = userByEmail(str(b, "email"));
        return u != null && u.has("reset_code") && str(u, "reset_code").equals(str(b, "code")) ? u : null;
    }

    private Reply verifyCode(Call c) {
        return userWithCode(c.obj()) == null ? err(400, "The code does not match") : ok(obj("message", "ok"));
    }

    private Reply resetPassword(Call c) {
        JsonObject b = c.obj(), u = userWithCode(b);
        if (u == null) return err(400, "The code does not match");
        if (str(b, "password").isEmpty()) return err(400, "password is required");
        u.addProperty("password", str(b, "password"));
        u.remove("reset_code");
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ chat bot, push, last locations, icons, directions

    private Reply chatSession(Call c) {
        String id = randomHex();
        chatSessions.add(id);
        return ok(obj("data", obj("sessionid", id)));
    }

    private Reply chatToken(Call c) {
        JsonObject b = c.obj();
        if (!chatSessions.contains(str(b, "sessionid"))) return err(400, "Unknown session");
        return tokens.containsKey(str(b, "usertoken")) ? ok(new JsonObject()) : err(401, "Unauthorized");
    }

    private Reply chatQuery(JsonObject b) {
        if (!chatSessions.contains(str(b, "sessionid"))) return err(400, "Unknown session");
        String q = str(b, "query").trim(), answer = "I don't know";
        JsonElement custom = null;
        for (JsonObject qa : chat) if (str(qa, "q").trim().equalsIgnoreCase(q)) {
            answer = str(qa, "a");
            custom = qa.get("custom");
        }
        JsonObject message = obj("text", answer);
        if (custom != null) message.add("custom", custom);
        JsonArray messages = new JsonArray();
        messages.add(message);
        return ok(obj("data", obj("intent", q, "messages", messages)));
    }

    private Reply push(Call c) {
        JsonObject b = c.obj();
        pushes.add(b);
        return ok(obj("success", b.has("registration_ids") ? b.getAsJsonArray("registration_ids").size() : 0));
    }

    private Reply lastLocations(Call c) {
        JsonObject u = null;
        for (JsonObject x : users) if (str(x, "user_id").equals(c.p("u"))) u = x;
        if (u == null) return err(404, "User not found");
        JsonObject out = new JsonObject();
        Map<String, Integer> locType = Map.of("BLE", 0, "GSM", 1, "WHF", 2);
        for (JsonObject d : accountDevices(num(u, "account_id"))) {
            JsonArray list = new JsonArray();
            for (JsonElement e : lastLocationList(d)) {
                JsonObject l = e.getAsJsonObject();
                list.add(obj("device_id", d.get("device_id"), "battery", l.get("battery"), "speed", l.get("speed"),
                        "latitude", l.get("lat"), "longitude", l.get("lng"), "is_triangulated", bool(l, "is_triangulated") ? 1 : 0,
                        "loc_type", locType.getOrDefault(str(l, "type").toUpperCase(), -1),
                        "updated", str(l, "time"), "altitude", str(l, "altitude")));
            }
            out.add(str(d, "device_id"), list);
        }
        return ok(out);
    }

    private Reply icon(Call c) {
        byte[] b = icons.get(c.p("d"));
        return b == null ? err(404, "not found") : new Reply(200, "application/octet-stream", b);
    }

    /**
     * Google's Directions web service: a route through origin, waypoints ("|"-separated) and
     * destination that turns one corner between each two (north or south first, then east or west),
     * as its overview polyline.
     */
    private Reply directions(Call c) {
        List<LatLng> route = new ArrayList<>();
        String via = c.q("waypoints") == null ? "" : c.q("waypoints");
        for (String point : (c.q("origin") + "|" + via + "|" + c.q("destination")).split("\\|")) {
            if (point.isEmpty()) continue;
            String[] ll = point.split(",");
            LatLng p = new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
            if (!route.isEmpty()) route.add(new LatLng(p.latitude, route.get(route.size() - 1).longitude));
            route.add(p);
        }
        JsonArray routes = new JsonArray();
        routes.add(obj("overview_polyline", obj("points", PolyUtil.encode(route))));
        return ok(obj("status", "OK", "routes", routes));
    }

    // ------------------------------------------------------------------ user and account

    private static JsonObject prefs(JsonObject u) {
        if (!u.has("preferences") || !u.get("preferences").isJsonObject()) u.add("preferences", new JsonObject());
        return u.getAsJsonObject("preferences");
    }

    private static JsonObject userJson(JsonObject u) {
        JsonObject p = prefs(u);
        return obj("user_id", u.get("user_id"), "account_id", u.get("account_id"), "email", u.get("email"),
                "firstName", p.get("first_name"), "lastName", p.get("last_name"), "preferences", p);
    }

    private static JsonObject accountJson(JsonObject u) {
        return obj("id", u.get("account_id"), "email", u.get("email"), "phone", u.get("phone"), "preferences", prefs(u),
                "account_address", u.get("account_address"), "country", u.get("country"), "state", u.get("state"));
    }

    private Reply changePassword(Call c) {
        JsonObject b = c.obj();
        if (!str(c.user, "password").equals(str(b, "current_password"))) return err(400, "Invalid password");
        if (str(b, "new_password").isEmpty()) return err(400, "new_password is required");
        c.user.addProperty("password", str(b, "new_password"));
        return ok(new JsonObject());
    }

    private Reply updateName(Call c) {
        JsonObject b = c.obj();
        if (b.has("firstName")) prefs(c.user).add("first_name", b.get("firstName"));
        if (b.has("lastName")) prefs(c.user).add("last_name", b.get("lastName"));
        return ok(new JsonObject());
    }

    private Reply deleteUser(Call c) {
        String email = str(c.obj(), "email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(str(c.user, "email"))) return err(400, "Email does not match");
        c.user.addProperty("deleted", true);
        tokens.values().removeIf(u -> u == c.user);
        refreshTokens.values().removeIf(u -> u == c.user);
        return ok(new JsonPrimitive("deleted"));
    }

    private Reply updateAccount(Call c) {
        JsonObject b = c.obj();
        for (String k : b.keySet()) {
            if (k.equals("language") || k.equals("phone_country_code")) prefs(c.user).add(k, b.get(k));
            else if (!k.equals("id") && !k.equals("email") && !k.equals("password")) c.user.add(k, b.get(k));
        }
        return ok(accountJson(c.user));
    }

    /** Flat preference keys, a "preferences" object, or a whole account (address, country, state, phone). */
    private Reply updatePreferences(Call c) {
        JsonObject b = c.obj(), p = prefs(c.user);
        for (String k : b.keySet()) {
            JsonElement v = b.get(k);
            if (k.equals("preferences") && v.isJsonObject()) for (String pk : v.getAsJsonObject().keySet()) p.add(pk, v.getAsJsonObject().get(pk));
            else if (k.equals("account_address") || k.equals("country") || k.equals("state") || k.equals("phone")) c.user.add(k, v);
            else if (!k.equals("id") && !k.equals("email")) p.add(k, v);
        }
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ devices

    private List<JsonObject> accountDevices(long account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) if (owner(d) == account) out.add(d);
        return out;
    }

    private static long owner(JsonObject d) {
        return d.has("account_id") && !d.get("account_id").isJsonNull() ? d.get("account_id").getAsLong() : -1;
    }

    private boolean inAccount(Call c, String deviceId) {
        JsonObject d = deviceById(deviceId);
        return d != null && owner(d) == c.account;
    }

    /** The path's device if it is the caller's; a device the caller has claimed (isAssigned/postOrderID) is assigned now. */
    private JsonObject own(Call c, String id) {
        JsonObject d = deviceById(id);
        if (d == null) return null;
        if (owner(d) == c.account) return d;
        if (owner(d) == -1 && num(d, "claimed_by") == c.account) {
            d.addProperty("account_id", c.account);
            d.remove("claimed_by");
            return d;
        }
        return null;
    }

    private Reply withDevice(Call c, Function<JsonObject, Reply> f) {
        JsonObject d = own(c, c.p("d"));
        return d == null ? err(404, "Device not found") : f.apply(d);
    }

    private JsonObject type(JsonObject d) {
        for (JsonObject t : deviceTypes) if (str(t, "type_id").equals(str(d, "type_id"))) return t;
        return new JsonObject();
    }

    private JsonObject typeFeatures(JsonObject d) {
        JsonObject t = type(d);
        return t.has("features") ? t.getAsJsonObject("features") : new JsonObject();
    }

    private static boolean active(JsonObject plan) {
        return num(plan, "expiration_date") > System.currentTimeMillis();
    }

    private static JsonArray plans(JsonObject d) {
        return arr(d, "plans");
    }

    private static String status(JsonObject d) {
        JsonArray p = plans(d);
        for (JsonElement e : p) if (active(e.getAsJsonObject())) return "active";
        return p.size() > 0 ? "expired" : "inactive";
    }

    private JsonObject settings(JsonObject d) {
        if (!d.has("settings")) d.add("settings", obj("id", d.get("settings_id"), "name", str(d, "name"), "preferences",
                obj("tracking_mode", obj("sample_rate", 1, "samples_per_report", 1, "tracking_measurment", "minutes"),
                        "speed_limit", obj("enable", false, "value", 0))));
        return d.getAsJsonObject("settings");
    }

    private static JsonArray lastLocationList(JsonObject d) {
        if (d.has("last_locations")) return d.getAsJsonArray("last_locations");
        JsonArray a = new JsonArray();
        if (d.has("lat")) a.add(obj("type", d.has("location_type") ? str(d, "location_type") : "GPS", "lat", d.get("lat"),
                "lng", d.get("lng"), "time", d.get("time"), "battery", d.get("battery"), "speed", d.get("speed")));
        return a;
    }

    private JsonObject device2(JsonObject d) {
        String locType = d.has("location_type") ? str(d, "location_type") : "GPS";
        JsonObject o = obj("device_id", d.get("device_id"), "device_name", str(d, "name"), "icon_url", d.get("icon_url"),
                "icon_version", num(d, "icon_version"), "settings_id", d.get("settings_id"), "type_id", d.get("type_id"),
                "type", str(type(d), "name"), "fw_version", d.get("fw_version"), "current_fw_version", d.get("fw_version"),
                "fota_required", bool(d, "fota_required"), "features", typeFeatures(d), "status", status(d),
                "lat", d.get("lat"), "lng", d.get("lng"), "time", num(d, "time"), "battery", d.get("battery"),
                "speed", num(d, "speed"), "speed_unit", d.has("speed_unit") ? str(d, "speed_unit") : "mph",
                "location_type", locType, "gps", locType.equalsIgnoreCase("GPS"), "is_triangulated", bool(d, "is_triangulated"));
        JsonArray act = new JsonArray(), last = new JsonArray();
        JsonObject current = null;
        for (JsonElement e : plans(d)) {
            JsonObject p = e.getAsJsonObject();
            if (!active(p)) continue;
            JsonObject a = obj("id", p.get("plan_id"), "created", num(p, "activation_date"), "activated", num(p, "activation_date"),
                    "updated", num(p, "activation_date"), "expiration_date", num(p, "expiration_date"),
                    "subscription_id", str(p, "plan_id"), "plan_category", str(p, "category"),
                    "payment_platform", str(p, "payment_platform"), "activation_date", num(p, "activation_date"),
                    "name", str(p, "name"), "subscription_type", str(p, "payment_platform"));
            act.add(a);
            if (current == null || num(a, "expiration_date") > num(current, "expiration_date")) current = a;
        }
        o.add("active_device_plans", act);
        if (current != null) o.add("current_device_plan", current);
        for (JsonElement e : lastLocationList(d)) {
            JsonObject l = e.getAsJsonObject();
            last.add(obj("device_id", d.get("device_id"), "type", str(l, "type"), "lat", l.get("lat"), "lng", l.get("lng"),
                    "time", num(l, "time"), "battery", l.get("battery"), "speed", l.get("speed"), "altitude", l.get("altitude"),
                    "gps", str(l, "type").equalsIgnoreCase("GPS"), "is_triangulated", bool(l, "is_triangulated")));
        }
        o.add("last_locations", last);
        return o;
    }

    private Reply descendants(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject d : accountDevices(c.account))
            a.add(obj("deviceId", str(d, "device_id"), "deviceName", str(d, "name"), "is_active", status(d).equals("active")));
        return ok(obj("devices", a));
    }

    private Reply deviceList(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject d : accountDevices(c.account)) a.add(device2(d));
        return ok(obj("devices", a));
    }

    private Reply deviceIds(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject d : accountDevices(c.account)) a.add(obj("device_id", str(d, "device_id"), "settings_id", str(d, "settings_id")));
        return ok(obj("device_ids", a));
    }

    private Reply deviceFull(Call c) {
        return withDevice(c, d -> {
            JsonObject t = type(d);
            JsonObject info = obj("device_id", d.get("device_id"), "imei", str(d, "imei"), "imsi", str(d, "imsi"),
                    "msisdn", str(d, "msisdn"), "nick_name", str(d, "name"), "partner", str(d, "brand"),
                    "typeId", num(d, "type_id"), "type", str(t, "name"), "owner_name", str(prefs(c.user), "first_name"),
                    "owner_id", c.account, "activation_group", num(d, "activation_group"), "renewal_group", num(d, "renewal_group"),
                    "sms_limit", num(d, "sms_limit"), "sms_usage", num(d, "sms_usage"));
            JsonArray active = new JsonArray(), fences = new JsonArray(), contactIds = new JsonArray();
            for (JsonElement e : plans(d)) {
                JsonObject p = e.getAsJsonObject();
                if (active(p)) active.add(obj("id", p.get("plan_id"), "plan_name", str(p, "name"), "plan_caption", str(p, "caption"),
                        "activation_date", num(p, "activation_date"), "expiration_date", num(p, "expiration_date"),
                        "payment_platform", str(p, "payment_platform")));
            }
            for (JsonObject z : zones) if (hasDevice(z, d)) fences.add(z.get("id"));
            for (JsonObject a : assignments) if (str(a, "device_id").equals(str(d, "device_id"))) contactIds.add(a.get("contactId"));
            JsonObject features = new JsonObject();
            for (Map.Entry<String, JsonElement> f : typeFeatures(d).entrySet()) {
                JsonElement v = f.getValue();
                String s = v.isJsonPrimitive() ? v.getAsString() : "";
                features.add(f.getKey(), s.equalsIgnoreCase("supported") ? new JsonPrimitive(true)
                        : s.equalsIgnoreCase("not-supported") ? new JsonPrimitive(false) : v);
            }
            long time = num(d, "time");
            JsonObject location = obj("type", d.has("location_type") ? str(d, "location_type") : "GPS", "updated", time,
                    "age", time == 0 ? 0 : Math.max(0, System.currentTimeMillis() / 1000 - time), "lat", d.get("lat"), "lng", d.get("lng"),
                    "speed", num(d, "speed"), "speed_unit", d.has("speed_unit") ? str(d, "speed_unit") : "mph",
                    "altitude", num(d, "altitude"), "battery", d.get("battery"), "deviceId", d.get("device_id"),
                    "is_triangulated", bool(d, "is_triangulated"));
            return ok(obj("info", info, "active_plans", active, "features", features, "tags", new JsonArray(),
                    "assigned_fences", fences, "assigned_contacts", contactIds, "location", location, "settings", settings(d)));
        });
    }

    private Reply typeFeatures(Call c) {
        for (JsonObject t : deviceTypes) if (str(t, "type_id").equals(c.p("t"))) {
            JsonArray a = new JsonArray();
            a.add(t);
            return ok(a);
        }
        return err(404, "Device type not found");
    }

    private Reply features(Call c) {
        JsonObject d = deviceById(c.p("d"));
        if (d == null) return err(404, "Device not found");
        return ok(obj("deviceType", str(type(d), "name"), "brand", str(d, "brand"), "features", typeFeatures(d)));
    }

    private Reply brandError(JsonObject d) {
        return json(403, obj("message", "This tracker is activated with another app", "message_key",
                "exception_activation_device_brand_activation_error", "extras",
                obj("links", obj("link_android", str(d, "brand_link")))));
    }

    /** Checks a device id and IMEI (or its last digits); an unassigned device is then claimed for the caller. */
    private Reply claim(Call c, JsonObject d, String imei) {
        if (d == null) return err(404, "Device not found");
        if ("other".equalsIgnoreCase(str(d, "brand"))) return brandError(d);
        if (imei == null || imei.isEmpty() || !str(d, "imei").endsWith(imei)) return err(400, "The IMEI does not match this device");
        if (owner(d) == -1) d.addProperty("claimed_by", c.account);
        return null;
    }

    private Reply isAssigned(Call c) {
        JsonObject d = deviceById(c.p("d"));
        boolean assigned = d != null && owner(d) != -1;
        Reply r = claim(c, d, c.q("imei"));
        return r != null ? r : ok(obj("assigned", assigned));
    }

    private Reply uploadIcon(Call c) {
        return withDevice(c, d -> {
            byte[] file = multipartFile(c, "file");
            if (file == null) return err(400, "No file part");
            icons.put(str(d, "device_id"), file);
            long v = num(d, "icon_version") + 1;
            d.addProperty("icon_version", v);
            d.addProperty("icon_url", "http://" + (c.host == null ? "127.0.0.1:" + port() : c.host) + "/api/v1/icons/" + str(d, "device_id") + "?v=" + v);
            return json(201, obj("icon_url", d.get("icon_url"), "icon_version", v));
        });
    }

    private static byte[] multipartFile(Call c, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(c.contentType == null ? "" : c.contentType);
        if (!m.find()) return null;
        String s = new String(c.raw, StandardCharsets.ISO_8859_1), boundary = "--" + m.group(1);
        int part = s.indexOf("name=\"" + name + "\"");
        int start = part < 0 ? -1 : s.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : s.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private Reply withSettings(Call c, Function<JsonObject, Reply> f) {
        for (JsonObject d : accountDevices(c.account)) if (str(d, "settings_id").equals(c.p("s"))) return f.apply(settings(d));
        return err(404, "Settings not found");
    }

    private Reply lockStatus(Call c) {
        return withDevice(c, d -> d.has("lock_status") ? ok(d.get("lock_status")) : err(404, "No lock status for this device"));
    }

    private Reply phoneLocator(Call c) {
        JsonObject b = c.obj();
        JsonObject d = own(c, str(b, "deviceId"));
        if (d == null) return err(404, "Device not found");
        Map<String, String> keys = Map.of("Latitude", "lat", "Longitude", "lng", "Speed", "speed", "Battery Percent", "battery");
        for (JsonElement e : arr(b, "params")) {
            String k = keys.get(str(e.getAsJsonObject(), "name"));
            if (k != null) d.add(k, e.getAsJsonObject().get("value"));
        }
        d.addProperty("time", System.currentTimeMillis() / 1000);
        d.addProperty("location_type", "GPS");
        return json(201, new JsonObject());
    }

    private Reply command(Call c, String type) {
        JsonObject b = c.obj();
        JsonArray ids = arr(b, "devices");
        for (JsonElement id : ids) if (!inAccount(c, id.getAsString())) return err(404, "Device " + id.getAsString() + " not found");
        for (JsonElement id : ids) {
            commands.add(obj("type", type, "account_id", c.account, "device_id", id, "body", b));
            if (type.equals("get_location")) deviceById(id.getAsString()).addProperty("location_requested", true);
        }
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ history, logs, events

    private static JsonArray page(List<? extends JsonElement> all, Call c) {
        int limit = parseInt(c.q("limit"), 0), page = Math.max(1, parseInt(c.q("page"), 1));
        JsonArray out = new JsonArray();
        int from = limit <= 0 ? 0 : (page - 1) * limit, to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        for (int i = from; i < to; i++) out.add(all.get(i));
        return out;
    }

    private static boolean inRange(long t, Call c) {
        long from = parseLong(c.q("from"), Long.MIN_VALUE), to = parseLong(c.q("to"), Long.MAX_VALUE);
        return t >= from && t <= to;
    }

    /** The stored points between from and to (epoch s), oldest first; as NotiHistoryModel when asEvents. */
    private JsonArray history(Call c, JsonObject d, boolean asEvents) {
        boolean noGps = "-1".equals(c.q("gps")), noWifi = "-1".equals(c.q("wifi"));
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : arr(d, "history")) {
            JsonObject h = e.getAsJsonObject();
            String t = h.has("type") ? str(h, "type").toUpperCase() : "GPS";
            if (!inRange(num(h, "time"), c) || (noGps && t.equals("GPS")) || (noWifi && (t.equals("WIFI") || t.equals("WI-FI")))) continue;
            points.add(asEvents ? obj("device_id", d.get("device_id"), "device_name", str(d, "name"), "lat", h.get("lat"),
                    "lng", h.get("lng"), "battery", num(h, "battery"), "speed", num(h, "speed"), "time", num(h, "time"),
                    "created", num(h, "time") * 1000, "alarm_type", t, "message", "")
                    : obj("lat", h.get("lat"), "lng", h.get("lng"), "battery", num(h, "battery"), "speed", num(h, "speed"),
                    "speed_unit", d.has("speed_unit") ? str(d, "speed_unit") : "mph", "time", num(h, "time"), "type", t));
        }
        points.sort((a, b) -> Long.compare(num(a, "time"), num(b, "time")));
        return page(points, c);
    }

    private Reply bootLogs(Call c) {
        return withDevice(c, d -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonElement e : arr(d, "boot_logs"))
                if (inRange(num(e.getAsJsonObject(), "created_at") / 1000, c)) logs.add(e.getAsJsonObject());
            return ok(page(logs, c));
        });
    }

    private Reply deleteLogs(Call c) {
        return withDevice(c, d -> {
            JsonArray kept = new JsonArray();
            for (JsonElement e : arr(d, "history")) if (!inRange(num(e.getAsJsonObject(), "time"), c)) kept.add(e);
            d.add("history", kept);
            events.removeIf(e -> str(e, "device_id").equals(str(d, "device_id")) && inRange(num(e, "created") / 1000, c));
            return ok(new JsonObject());
        });
    }

    private Reply events(Call c) {
        String type = c.q("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : events) {
            JsonObject d = deviceById(str(e, "device_id"));
            if (d == null || owner(d) != c.account) continue;
            if (type != null && !type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(str(e, "alarm_type"))) continue;
            JsonObject o = e.deepCopy();
            o.addProperty("device_name", str(d, "name"));
            if (!o.has("time")) o.addProperty("time", num(e, "created") / 1000);
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(num(b, "created"), num(a, "created")));
        return ok(page(list, c));
    }

    private Reply markEvents(Call c) {
        JsonObject b = c.obj();
        Set<String> ids = new HashSet<>();
        boolean all = !b.has("eventIds") || b.get("eventIds").isJsonNull();
        if (!all) for (JsonElement e : b.getAsJsonArray("eventIds")) ids.add(e.getAsString());
        for (JsonObject e : events) {
            if (!inAccount(c, str(e, "device_id")) || (!all && !ids.contains(str(e, "id")))) continue;
            e.addProperty("read", bool(b, "read"));
            if (b.has("priority")) e.add("priority", b.get("priority"));
        }
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ sharing

    private Reply share(Call c) {
        return withDevice(c, d -> {
            long duration = num(c.obj(), "duration");  // seconds; -1 is a link without expiry (0)
            JsonObject s = obj("token", randomHex(), "expires", duration < 0 ? 0 : System.currentTimeMillis() + duration * 1000);
            arr(d, "shares").add(s);
            JsonArray a = new JsonArray();
            a.add(s);
            return ok(a);
        });
    }

    private Reply shares(Call c) {
        return withDevice(c, d -> {
            JsonArray live = new JsonArray();
            for (JsonElement e : arr(d, "shares")) {
                long expires = num(e.getAsJsonObject(), "expires");
                if (expires <= 0 || expires > System.currentTimeMillis()) live.add(e);
            }
            return ok(obj(str(d, "device_id"), live));
        });
    }

    // ------------------------------------------------------------------ contacts

    private List<JsonObject> accountList(List<JsonObject> list, Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (num(o, "account_id") == c.account) out.add(o);
        return out;
    }

    private JsonObject find(List<JsonObject> list, Call c, String id) {
        for (JsonObject o : accountList(list, c)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private boolean addressTaken(Call c, String address, JsonObject except) {
        for (JsonObject o : accountList(contacts, c)) if (o != except && str(o, "address").equalsIgnoreCase(address)) return true;
        return false;
    }

    private Reply addContact(Call c) {
        JsonObject b = c.obj();
        if (str(b, "address").isEmpty()) return err(400, "address is required");
        if (addressTaken(c, str(b, "address"), null)) return err(409, "This contact address already exists for this account");
        JsonObject o = obj("id", nextId++, "account_id", c.account, "name", str(b, "name"), "address", str(b, "address"), "type", str(b, "type"));
        contacts.add(o);
        return json(201, bare(o));
    }

    private Reply updateContact(Call c) {
        JsonObject o = find(contacts, c, c.p("c")), b = c.obj();
        if (o == null) return err(404, "Contact not found");
        if (b.has("address") && addressTaken(c, str(b, "address"), o)) return err(409, "This contact address already exists for this account");
        for (String k : new String[]{"name", "address", "type"}) if (b.has(k)) o.add(k, b.get(k));
        return ok(bare(o));
    }

    private Reply deleteContact(Call c) {
        JsonObject o = find(contacts, c, c.p("c"));
        if (o == null) return err(404, "Contact not found");
        contacts.remove(o);
        assignments.removeIf(a -> str(a, "contactId").equals(c.p("c")));
        return ok(new JsonObject());
    }

    private Reply contactAssignments(Call c) {
        return withDevice(c, d -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : assignments)
                if (str(a, "device_id").equals(str(d, "device_id"))) list.add(obj("contactId", a.get("contactId"), "eventTypes", arr(a, "eventTypes")));
            return ok(obj("contactAssignments", page(list, c)));
        });
    }

    private Reply contactEvents(Call c, boolean add) {
        return withDevice(c, d -> {
            if (find(contacts, c, c.p("c")) == null) return err(404, "Contact not found");
            JsonObject a = null;
            for (JsonObject x : assignments)
                if (str(x, "device_id").equals(str(d, "device_id")) && str(x, "contactId").equals(c.p("c"))) a = x;
            if (a == null) assignments.add(a = obj("device_id", d.get("device_id"), "contactId", Long.parseLong(c.p("c")), "eventTypes", new JsonArray()));
            JsonArray types = arr(a, "eventTypes"), body = c.json().isJsonArray() ? c.json().getAsJsonArray() : new JsonArray();
            for (JsonElement t : body) {
                if (add && !types.contains(t)) types.add(t);
                if (!add) types.remove(t);
            }
            if (types.size() == 0) assignments.remove(a);
            return ok(new JsonObject());
        });
    }

    // ------------------------------------------------------------------ zones

    private static boolean hasDevice(JsonObject zone, JsonObject d) {
        for (JsonElement e : arr(zone, "devices")) if (e.getAsString().equals(str(d, "device_id"))) return true;
        return false;
    }

    /** A stored zone or contact as answered (without its account_id). */
    private static JsonObject bare(JsonObject z) {
        JsonObject o = z.deepCopy();
        o.remove("account_id");
        return o;
    }

    private JsonArray bareList(List<JsonObject> list, Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : accountList(list, c)) out.add(bare(o));
        return page(out, c);
    }

    private Reply addZone(Call c, List<JsonObject> list, JsonObject b) {
        JsonObject z = b.deepCopy();
        z.addProperty("id", nextId++);
        z.addProperty("account_id", c.account);
        z.add("devices", new JsonArray());
        list.add(z);
        return json(201, bare(z));
    }

    private Reply updateZone(Call c) {
        JsonObject z = find(zones, c, c.p("z")), b = c.obj();
        if (z == null) return err(404, "Zone not found");
        for (String k : b.keySet()) if (!k.equals("id") && !k.equals("account_id") && !k.equals("devices")) z.add(k, b.get(k));
        return ok(bare(z));
    }

    private Reply deleteZone(Call c) {
        JsonObject z = find(zones, c, c.p("z")), w = find(wifiZones, c, c.p("z"));
        if (z == null && w == null) return err(404, "Zone not found");
        zones.remove(z);
        wifiZones.remove(w);
        return ok(new JsonObject());
    }

    private Reply zoneDevices(Call c, List<JsonObject> list, boolean add) {
        JsonObject z = find(list, c, c.p("z"));
        if (z == null) return err(404, "Zone not found");
        JsonArray ids = c.json().isJsonArray() ? c.json().getAsJsonArray() : new JsonArray(), devs = arr(z, "devices");
        for (JsonElement id : ids) if (!inAccount(c, id.getAsString())) return err(400, "Device " + id.getAsString() + " is not in this account");
        for (JsonElement id : ids) {
            boolean present = false;
            for (int i = devs.size() - 1; i >= 0; i--) {
                if (!devs.get(i).getAsString().equals(id.getAsString())) continue;
                present = true;
                if (!add) devs.remove(i);
            }
            if (add && !present) devs.add(id.getAsLong());
        }
        return ok(new JsonObject());
    }

    private Reply assignedZones(Call c) {
        JsonArray out = new JsonArray();
        for (String id : c.query.getOrDefault("device_ids", List.of())) {
            JsonObject d = own(c, id);
            if (d == null) return err(404, "Device " + id + " not found");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject z : accountList(zones, c)) if (hasDevice(z, d)) list.add(bare(z));
            out.add(obj("device_id", d.get("device_id"), "geozones", page(list, c)));
        }
        return ok(out);
    }

    private Reply wifiZones(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : accountList(wifiZones, c)) {
            JsonObject o = bare(w);
            o.add("hardwareAddressModel", obj("address", str(w, "hardware_address")));
            o.add("alarms", new JsonArray());
            list.add(o);
        }
        return ok(page(list, c));
    }

    // ------------------------------------------------------------------ firmware

    private void fota(Call c, JsonObject d) {
        JsonObject b = c.obj();
        d.add("fota", obj("fota_status", "IN_PROGRESS", "updated", System.currentTimeMillis(), "wifi_name", str(b, "wifi_name")));
        commands.add(obj("type", "fota", "account_id", c.account, "device_id", d.get("device_id"), "body", b));
    }

    private Reply fotaAll(Call c) {
        for (JsonObject d : accountDevices(c.account)) if (bool(d, "fota_required")) fota(c, d);
        return ok(new JsonObject());
    }

    private Reply fotaStatus(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject d : accountDevices(c.account))
            if (d.has("fota")) a.add(obj("device_id", str(d, "device_id"), "fota_status", str(d.getAsJsonObject("fota"), "fota_status"),
                    "updated", num(d.getAsJsonObject("fota"), "updated")));
        return ok(a);
    }

    // ------------------------------------------------------------------ plans and payments

    private Reply planGroup(Call c, String key) {
        JsonObject d = deviceById(c.p("d"));
        if (d == null || (owner(d) != -1 && owner(d) != c.account)) return err(404, "Device not found");
        for (JsonObject g : planGroups) if (!d.has(key) || str(g, "id").equals(str(d, key))) return ok(g);
        return err(404, "No plans for this device");
    }

    private JsonObject planDef(String planId) {
        for (JsonObject g : planGroups) for (JsonElement p : arr(g, "planDTOList"))
            if (str(p.getAsJsonObject(), "id").equals(planId)) return p.getAsJsonObject();
        return null;
    }

    /** Adds months to the device's plan time (after any active plan) and records the plan. */
    private void activate(JsonObject d, String planId, JsonObject def, long months, String platform) {
        long now = System.currentTimeMillis(), start = now;
        for (JsonElement e : plans(d)) start = Math.max(start, num(e.getAsJsonObject(), "expiration_date"));
        long end = Instant.ofEpochMilli(start).atZone(ZoneOffset.UTC).plusMonths(Math.max(1, months)).toInstant().toEpochMilli();
        plans(d).add(obj("plan_id", parseLong(planId, 0), "name", def == null ? "Plan " + planId : str(def, "name"),
                "caption", def == null ? "" : str(def, "caption"), "category", def == null ? "" : str(def, "type"),
                "activation_date", now, "expiration_date", end, "payment_platform", platform));
    }

    private static boolean hasActivePlan(JsonObject d) {
        return status(d).equals("active");
    }

    /** A payment call: only a listed, unused nonce pays. */
    private Reply pay(JsonObject d, JsonObject b, boolean renew, int success) {
        String planId = str(b, "plan_id");
        JsonObject def = planDef(planId);
        if (def == null) return err(404, "Plan not found");
        if (!renew && hasActivePlan(d)) return err(417, "Device already has an active plan");
        if (!nonces.remove(str(b, "nonce"))) return err(400, "Payment declined");
        activate(d, planId, def, num(def, "months"), "BRAINTREE");
        return json(success, new JsonObject());
    }

    /** An activation or coupon code: only a listed, unused code activates its plan. */
    private Reply redeemCode(JsonObject d, String code, boolean renew) {
        if (!renew && hasActivePlan(d)) return err(417, "Device already has an active plan");
        for (JsonObject a : activationCodes) if (!code.isEmpty() && str(a, "code").equals(code)) {
            activationCodes.remove(a);
            JsonObject def = planDef(str(a, "plan_id"));
            activate(d, str(a, "plan_id"), def, a.has("months") ? num(a, "months") : def == null ? 1 : num(def, "months"), "COUPON");
            return ok(new JsonObject());
        }
        return err(400, "Invalid activation code");
    }

    private Reply prepaid(Call c, String planId) {
        JsonObject d = deviceById(c.p("d"));
        if (d != null && "other".equalsIgnoreCase(str(d, "brand"))) return brandError(d);
        return withDevice(c, dev -> {
            String code = str(c.obj(), "code");
            if (code.isEmpty()) return err(400, "No payment or activation code given");
            Reply r = redeemCode(dev, code, false);
            return r.code == 400 ? err(412, "Invalid activation code") : r;
        });
    }

    private Reply clientToken(Call c) {
        if (clientToken == null) return err(404, "No payment client token");
        return new Reply(200, "text/plain; charset=utf-8", clientToken.getBytes(StandardCharsets.UTF_8));
    }

    private Reply order(Call c, boolean create) {
        JsonObject b = c.obj();
        JsonObject d = deviceById(str(b, "device_id"));
        if (create) {
            Reply r = claim(c, d, str(b, "last_4_digit_imei"));
            if (r != null) return r.code == 400 ? err(412, "The IMEI does not match this device") : r;
        } else if (d == null) {
            return err(404, "Device not found");
        }
        JsonObject o = b.deepCopy();
        o.addProperty("order_id", nextId++);
        o.addProperty("account_id", c.account);
        o.addProperty("status", b.has("bt_response") ? str(b, "bt_response") : "pending");
        orders.add(o);
        return json(create ? 201 : 200, obj("order_id", o.get("order_id"), "device_id", b.get("device_id"), "status", o.get("status")));
    }

    // ------------------------------------------------------------------ SMS

    private Reply smsOptions(Call c) {
        String cc = c.q("country_code");
        JsonArray a = new JsonArray();
        for (JsonObject o : smsOptions)
            if (cc == null || cc.equalsIgnoreCase(str(o, "country_code"))) a.add(obj("smsLimit", o.get("smsLimit"), "price", o.get("price")));
        return ok(a);
    }

    private JsonObject smsOption(String cc, String limit, String planId) {
        for (JsonObject o : smsOptions)
            if (planId != null ? str(o, "plan_id").equals(planId) : cc.equalsIgnoreCase(str(o, "country_code")) && str(o, "smsLimit").equals(limit)) return o;
        return null;
    }

    private Reply smsPlan(Call c) {
        JsonObject b = c.obj(), o = smsOption(str(b, "country_code"), str(b, "sms_limit"), null);
        if (o == null) return err(404, "No SMS plan for this country");
        JsonArray a = new JsonArray();
        a.add(obj("id", o.get("plan_id")));
        return ok(a);
    }

    private Reply buySms(Call c) {
        return withDevice(c, d -> {
            JsonObject b = c.obj(), o = smsOption(null, null, str(b, "plan_id"));
            if (o == null) return err(404, "SMS plan not found");
            if (!nonces.remove(str(b, "nonce"))) return err(400, "Payment declined");
            d.addProperty("sms_limit", num(d, "sms_limit") + num(o, "smsLimit"));
            return json(201, new JsonObject());
        });
    }

    // ------------------------------------------------------------------ JSON helpers

    /** An object from key, value pairs (values: JsonElement, String, Number or Boolean; null values are left out). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof String) o.addProperty(k, (String) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : (long) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    /** The array under k, created when missing. */
    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** Copies the keys from src into dst, merging nested objects key by key. */
    private static void merge(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) {
            if (!src.has(k)) continue;
            JsonElement v = src.get(k);
            if (v.isJsonObject() && dst.has(k) && dst.get(k).isJsonObject()) {
                JsonObject d = dst.getAsJsonObject(k);
                merge(d, v.getAsJsonObject(), v.getAsJsonObject().keySet().toArray(new String[0]));
            } else {
                dst.add(k, v.deepCopy());
            }
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
