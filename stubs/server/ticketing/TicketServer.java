// Stand-in for the ticketing server (https://www.ticketing.example/index.cfm/), which can't be had
// here: a small working replacement on loopback, built from the protocol the app's client code
// fixes. API keys, users and vouchers come from tickets.json beside it; sessions, message tokens,
// clearings and charges are held in memory. Compiled for the tests and the start only (README.md).
package ticketing;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TicketServer {

    private static final Gson GSON = new Gson();
    private static final byte[] IV = "jWEeh34nZaHRENv6".getBytes(StandardCharsets.US_ASCII);
    private static final String MAGIC = "Rx29@(";
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Idle time after which a session expires; the setting ticketing.idle.seconds shortens it. */
    private static final long DEFAULT_IDLE_SECONDS = 1800;

    /** What belongs to an API key and device, and outlives its sessions. */
    private static class Device {
        String apiKey;
        String sessionKey;
        Set<String> tokens = new HashSet<>();
    }

    private static class Session {
        Device device;
        String user;
        long start = System.currentTimeMillis();
        long lastSeen = System.currentTimeMillis();
        int calls;
        int errors;
        Deque<JsonObject> clearings = new ArrayDeque<>();
    }

    /** A refused call: ERR 1 with this text. */
    private static class Refused extends Exception {
        Refused(String text) {
            super(text);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> keys = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private HttpServer http;

    public TicketServer() {
        JsonObject data = GSON.fromJson(new InputStreamReader(
                TicketServer.class.getResourceAsStream("tickets.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement key : data.getAsJsonArray("apiKeys")) {
            keys.put(key.getAsJsonObject().get("key").getAsString(), key.getAsJsonObject());
        }
    }

    /** Starts on this loopback port (0: a free one) and returns the base URL to point the app at. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/index.cfm/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/index.cfm/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/index.cfm/".length());
        JsonObject reply;
        if (path.equals("api/versions/")) {
            reply = reply("OK", 0, versions(exchange));
        } else if (path.startsWith("api/vp/1/") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = call(exchange, path.substring("api/vp/1/".length()), form(body, "DATA"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject versions(HttpExchange exchange) {
        JsonObject api = new JsonObject();
        api.addProperty("VI", 1);
        api.addProperty("VP", 1);
        api.addProperty("VR", 0);
        api.addProperty("VC", 0);
        JsonObject app = new JsonObject();
        app.addProperty("version", "1.0.1");
        app.addProperty("build", "2");
        JsonObject apps = new JsonObject();
        apps.add("4tix", app);
        JsonObject data = new JsonObject();
        data.addProperty("FW", "1.0");
        data.addProperty("Web", "1.0");
        data.add("API", api);
        data.add("Apps", apps);
        data.addProperty("You", exchange.getRemoteAddress().getAddress().getHostAddress());
        return data;
    }

    private JsonObject call(HttpExchange exchange, String op, String data) {
        if (op.equals("hello")) {
            try {
                return hello(exchange, data);
            } catch (Refused e) {
                return reply(e.getMessage(), 1, "");
            }
        }
        Session session = session(exchange.getRequestHeaders().getFirst("Cookie"));
        if (session == null) {
            return reply("Session expired or unknown", 1, "");
        }
        session.calls++;
        JsonObject answer = stamped(session);
        try {
            JsonObject body = GSON.fromJson(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(session.device.sessionKey), data), JsonObject.class);
            if (!session.device.tokens.contains(text(body, "msgtoken"))) throw new Refused("Invalid message token");
            if (!op.equals("login") && session.user == null) throw new Refused("Not logged in");
            switch (op) {
                case "login": login(session, body); break;
                case "ping": stats(session, answer); break;
                case "logout": stats(session, answer); sessions.values().remove(session); break;
                case "check": voucher(session, body, answer, false); break;
                case "clear": voucher(session, body, answer, true); break;
                case "unclear": unclear(session); break;
                case "charge": charge(session, body, answer); break;
                default: throw new Refused("Unknown call " + op);
            }
            return reply("OK", 0, encrypt(session, answer));
        } catch (Refused e) {
            session.errors++;
            return reply(e.getMessage(), 1, encrypt(session, answer));
        } catch (RuntimeException e) {
            session.errors++;
            return reply("Bad request", 1, encrypt(session, answer));
        }
    }

    private JsonObject hello(HttpExchange exchange, String data) throws Refused {
        JsonObject body;
        try {
            String magic = MAGIC + LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);
            body = GSON.fromJson(aes(Cipher.DECRYPT_MODE, magic.getBytes(StandardCharsets.UTF_8), data), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Refused("Bad hello");
        }
        String apiKey = null;
        for (String key : keys.keySet()) {
            if (hex(digest(key)).equals(text(body, "api_key"))) apiKey = key;
        }
        if (apiKey == null) throw new Refused("Unknown API key");
        if (!hex(hmac(apiKey, text(body, "msgtoken") + text(body, "api_key"))).equals(text(body, "hmac"))) {
            throw new Refused("Invalid signature");
        }
        String deviceKey = apiKey + "/" + text(body, "device_id");
        Device device = devices.get(deviceKey);
        if (device == null) {
            device = new Device();
            device.apiKey = apiKey;
            device.sessionKey = Base64.getEncoder().encodeToString(randomBytes(16));
            devices.put(deviceKey, device);
        }
        String cookie = "CFID=" + hex(randomBytes(12));
        Session session = new Session();
        session.device = device;
        sessions.put(cookie, session);
        exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/index.cfm");

        JsonObject answer = stamped(session);
        answer.addProperty("api_session_key", device.sessionKey);
        return reply("OK", 0, aes(Cipher.ENCRYPT_MODE, apiKey.getBytes(StandardCharsets.UTF_8), GSON.toJson(answer)));
    }

    private Session session(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String part : cookieHeader.split(";")) {
            Session session = sessions.get(part.trim());
            if (session == null) continue;
            long idle = Long.getLong("ticketing.idle.seconds", DEFAULT_IDLE_SECONDS) * 1000;
            if (System.currentTimeMillis() - session.lastSeen > idle) {
                sessions.values().remove(session);
                return null;
            }
            session.lastSeen = System.currentTimeMillis();
            return session;
        }
        return null;
    }

    private void login(Session session, JsonObject body) throws Refused {
        for (JsonElement user : keys.get(session.device.apiKey).getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (text(u, "username").equals(text(body, "username")) && text(u, "password").equals(text(body, "password"))) {
                session.user = text(u, "username");
                return;
            }
        }
        throw new Refused("Wrong user name or password");
    }

    private void stats(Session session, JsonObject answer) {
        JsonObject stats = new JsonObject();
        stats.addProperty("Starttime", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(session.start), java.time.ZoneId.systemDefault()).format(TIMESTAMP));
        stats.addProperty("EndTime", LocalDateTime.now().format(TIMESTAMP));
        stats.addProperty("Calls_Count", session.calls);
        stats.addProperty("Errors_Count", session.errors);
        stats.addProperty("Duration", (System.currentTimeMillis() - session.start) / 1000);
        answer.add("Session_Stats", stats);
    }

    private JsonObject find(Session session, String field, String value) throws Refused {
        for (JsonElement voucher : keys.get(session.device.apiKey).getAsJsonArray("vouchers")) {
            if (text(voucher.getAsJsonObject(), field).equals(value)) return voucher.getAsJsonObject();
        }
        throw new Refused((field.equals("code") ? "Unknown code: " : "Unknown voucher: ") + value);
    }

    private void voucher(Session session, JsonObject body, JsonObject answer, boolean clear) throws Refused {
        JsonObject voucher = find(session, "code", text(body, "code"));
        if (clear) {
            if (voucher.get("Clearings").getAsInt() <= 0) throw new Refused("No clearings left for " + text(voucher, "code"));
            voucher.addProperty("Clearings", voucher.get("Clearings").getAsInt() - 1);
            voucher.addProperty("Cleared_Count", (int) number(voucher, "Cleared_Count") + 1);
            session.clearings.push(voucher);
        }
        JsonObject coverage = new JsonObject();
        coverage.add("Free_Person_Count", voucher.get("Free_Person_Count"));
        JsonObject info = new JsonObject();
        info.add("Coverage", coverage);
        JsonObject checked = new JsonObject();
        checked.addProperty("Code", text(voucher, "code"));
        checked.addProperty("Time", text(answer, "msgtimestamp"));
        checked.add("Info", info);
        answer.add(clear ? "Cleared" : "Checked", checked);
        answer.add("Set", voucher.get("Set"));
        answer.add("State", state(voucher));
        if (voucher.has("Caller")) answer.add("Caller", voucher.get("Caller"));
    }

    private JsonObject state(JsonObject voucher) {
        JsonObject state = new JsonObject();
        state.add("VSTID", voucher.get("VSTID"));
        state.add("VID", voucher.get("VID"));
        state.addProperty("Charges", number(voucher, "Charges"));
        state.add("VSTID_Clearings", voucher.get("Clearings"));
        state.add("Comments", voucher.get("Comments"));
        state.add("Value", voucher.get("Value"));
        state.addProperty("VID_Clearings", (int) number(voucher, "Cleared_Count"));
        return state;
    }

    private void unclear(Session session) throws Refused {
        JsonObject voucher = session.clearings.poll();
        if (voucher == null) throw new Refused("Nothing to unclear");
        voucher.addProperty("Clearings", voucher.get("Clearings").getAsInt() + 1);
        voucher.addProperty("Cleared_Count", voucher.get("Cleared_Count").getAsInt() - 1);
    }

    private void charge(Session session, JsonObject body, JsonObject answer) throws Refused {
        JsonObject voucher = find(session, "VSTID", text(body, "VSTID"));
        String amount = text(body, "amount").trim();
        String comments = text(body, "comments");
        if (amount.isEmpty() && comments.isEmpty()) throw new Refused("Nothing to charge");
        if (!amount.isEmpty()) {
            try {
                voucher.addProperty("Charges", number(voucher, "Charges") + Double.parseDouble(amount));
            } catch (NumberFormatException e) {
                throw new Refused("Invalid amount: " + amount);
            }
        }
        if (!comments.isEmpty()) voucher.addProperty("Comments", comments);
        answer.add("VSTID", voucher.get("VSTID"));
        answer.addProperty("Charges", number(voucher, "Charges"));
        answer.add("Comments", voucher.get("Comments"));
        answer.add("Value", voucher.get("Value"));
    }

    /** A reply's base: the time and a new message token, which the device may send from now on. */
    private JsonObject stamped(Session session) {
        String token = hex(randomBytes(10));
        session.device.tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("msgtimestamp", LocalDateTime.now().format(TIMESTAMP));
        answer.addProperty("msgtoken", token);
        return answer;
    }

    private String encrypt(Session session, JsonObject answer) {
        return aes(Cipher.ENCRYPT_MODE, Base64.getDecoder().decode(session.device.sessionKey), GSON.toJson(answer));
    }

    private static JsonObject reply(String text, int err, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("TXT", text);
        reply.addProperty("ERR", err);
        if (data instanceof JsonObject) reply.add("DATA", (JsonObject) data);
        else reply.addProperty("DATA", (String) data);
        return reply;
    }

    /** A voucher's count or amount; one it never had reads 0. */
    private static double number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String form(String body, String field) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(field)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** AES/CBC/PKCS5 with the app's IV: encrypting gives Base64, decrypting takes it. */
    private static String aes(int mode, byte[] key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
