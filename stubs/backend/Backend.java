// Stand-in for the app's HTTP backend (AppConfig.primaryUrl + "/api/..."): a small server on 127.0.0.1 working from stubs/backend/data.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every /api/ path the app calls. Data files (JSON, "{base}" standing for this server's
 * address) are read at start; users, reports and events live in memory, and in workDir/state.json
 * when a work dir is given. Start with start(port) (0 = any free port) and end with stop().
 */
public final class Backend {
    /** One user: traffic in bytes, VIP level and expiry (yyyy-MM-dd), task progress, read messages. */
    static final class User {
        String userId, email = "", familyName = "", photoUrl = "", country = "", channel = "", msgToken = "", invitedBy = "";
        String vipExpireDate = "", day = "";
        int vipLevel;
        long remainDataTraffic, remainDailyDataTraffic, totalUsed;
        Map<String, Integer> tasks = new HashMap<>();
        Set<Integer> read = new HashSet<>();
    }

    static final class State {
        Map<String, User> users = new HashMap<>();
        List<Map<String, String>> feedback = new ArrayList<>(), purchases = new ArrayList<>(), events = new ArrayList<>();
    }

    private static final class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final File stateFile;
    private State state = new State();
    public final int port;
    public final String base;

    public static Backend start(int port) throws IOException {
        return start(port, new File("stubs/backend/data"), null);
    }

    public static Backend start(int port, File dataDir, File workDir) throws IOException {
        return new Backend(port, dataDir, workDir);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/backend/data"), args.length > 2 ? new File(args[2]) : null);
        System.out.println("backend listening at " + backend.base);
    }

    private Backend(int port, File dataDir, File workDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port;
        for (File f : dataDir.listFiles((dir, name) -> name.endsWith(".json"))) {
            String text = new String(Files.readAllBytes(f.toPath()), UTF_8).replace("{base}", base);
            data.put(f.getName().replace(".json", ""), JsonParser.parseString(text));
        }
        // Every node points at this server, and the app probes it through testUrl.
        JsonObject nodes = data.get("nodes").getAsJsonObject();
        List<JsonElement> all = new ArrayList<>();
        nodes.getAsJsonArray("freeList").forEach(all::add);
        nodes.getAsJsonArray("vipList").forEach(g -> g.getAsJsonObject().getAsJsonArray("list").forEach(all::add));
        for (JsonElement n : all) {
            n.getAsJsonObject().addProperty("address", "127.0.0.1");
            n.getAsJsonObject().addProperty("port", this.port);
        }
        nodes.addProperty("testUrl", base + "/api/test");
        stateFile = workDir == null ? null : new File(workDir, "state.json");
        if (stateFile != null && stateFile.exists()) {
            state = GSON.fromJson(new String(Files.readAllBytes(stateFile.toPath()), UTF_8), State.class);
        }
        server.createContext("/api/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        Object reply;
        synchronized (this) {
            try {
                reply = answer(path, q);
            } catch (Refused e) {
                status = 403;
                reply = envelope(0, null, e.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                reply = envelope(0, null, String.valueOf(e));
            }
            if (reply == null) {
                status = 404;
                reply = envelope(0, null, "no such path");
            }
            if (stateFile != null) {
                Files.write(stateFile.toPath(), GSON.toJson(state).getBytes(UTF_8));
            }
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof JsonElement ? "application/json; charset=utf-8"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // with rate=N (bytes a second) the body goes out in tenths of a second, as over a line of that speed
        int chunk = q.containsKey("rate") ? Math.max(1, Integer.parseInt(q.get("rate")) / 10) : Math.max(1, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < body.length; at += chunk) {
                out.write(body, at, Math.min(chunk, body.length - at));
                if (at + chunk < body.length) {
                    out.flush();
                    pause(100);
                }
            }
        }
    }

    private static void pause(long ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private Object answer(String path, Map<String, String> q) {
        String id = q.getOrDefault("userId", "");
        switch (path) {
            case "test": // with size=N it serves N bytes, for the speed test file (at rate=N bytes a second when given)
                return q.containsKey("size") ? new byte[Integer.parseInt(q.get("size"))] : "ok";
            case "login":
            case "getUserInfo":
                return envelope(1, userInfo(login(q)), "ok");
            case "downloadNodeList":
                checkOtp(q);
                return envelope(1, seal(data.get("nodes").toString(), id), "ok");
            case "getNodeListPage":
                checkOtp(q);
                return envelope(1, seal(page(q.getOrDefault("country", "")).toString(), id), "ok");
            case "findSettings":
                return envelope(1, settings().toString(), "ok");
            case "getSearchEngine":
                return envelope(1, app().get("searchEngine"), "ok");
            case "getNavCategory":
                return envelope(1, data.get("websites"), "ok");
            case "getMessages":
                return envelope(1, messages(user(id)), "ok");
            case "getMessageContent":
                return find(data.get("messages"), "id", q.get("id")).get("content").getAsString();
            case "readMessage":
                user(id).read.add(Integer.parseInt(q.get("id")));
                return envelope(1, null, "ok");
            case "getTasks":
                return envelope(1, tasks(user(id)), "ok");
            case "findProducts":
                return envelope(1, data.get("products"), "ok");
            case "getVipLevelInfo":
                return envelope(1, data.get("vip"), "ok");
            case "getVersion":
                JsonObject version = app().getAsJsonObject("version").deepCopy();
                version.addProperty("url", "market://details?id=" + q.getOrDefault("pkg", ""));
                return envelope(1, version, "ok");
            case "report":
                state.feedback.add(q);
                return envelope(1, null, "ok");
            case "eventReport":
                event(q);
                return envelope(1, null, "ok");
            case "subscriptionPurchase":
                purchase(q);
                return envelope(1, userInfo(user(id)), "ok");
            default:
                return null;
        }
    }

    /** The user of that id, made on first sight; daily traffic and daily tasks renew each day, an expired VIP ends. */
    private User user(String id) {
        User u = state.users.get(id);
        if (u == null) {
            u = new User();
            u.userId = id;
            u.remainDataTraffic = app().get("newUserTraffic").getAsLong();
            state.users.put(id, u);
        }
        String today = LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.remainDailyDataTraffic = app().get("dailyTraffic").getAsLong();
            u.tasks.keySet().removeIf(code -> task(code) == null || task(code).get("daily").getAsBoolean());
        }
        if (u.vipLevel > 0 && u.vipExpireDate.compareTo(today) < 0) {
            u.vipLevel = 0;
        }
        return u;
    }

    /** Login and getUserInfo: the form's profile is kept; a user who came through an invite link rewards the inviter once. */
    private User login(Map<String, String> q) {
        User u = user(q.getOrDefault("userId", ""));
        u.email = q.getOrDefault("email", u.email);
        u.familyName = q.getOrDefault("familyName", u.familyName);
        u.photoUrl = q.getOrDefault("photoUrl", u.photoUrl);
        u.country = q.getOrDefault("countryIso", u.country);
        u.channel = q.getOrDefault("channel", u.channel);
        u.msgToken = q.getOrDefault("msgToken", u.msgToken);
        int at = u.channel.indexOf("invited=");
        String inviter = at < 0 ? "" : u.channel.substring(at + "invited=".length()).split("&")[0];
        if (u.invitedBy.isEmpty() && !inviter.isEmpty() && !inviter.equals(u.userId) && state.users.containsKey(inviter)) {
            u.invitedBy = inviter;
            progress(user(inviter), "invite_reward");
        }
        return u;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("country", u.country);
        o.addProperty("email", u.email);
        o.addProperty("familyName", u.familyName);
        o.addProperty("photoUrl", u.photoUrl);
        o.addProperty("magnification", app().getAsJsonObject("magnification").get("" + u.vipLevel).getAsDouble());
        o.addProperty("needPay", u.vipLevel < 2);
        o.addProperty("isVip", u.vipLevel >= 2);
        o.addProperty("vipLevel", u.vipLevel);
        o.addProperty("vipExpireDate", u.vipExpireDate);
        o.addProperty("remainDailyDataTraffic", u.remainDailyDataTraffic);
        o.addProperty("remainDataTraffic", u.remainDataTraffic);
        o.addProperty("totalRemainTraffic", u.remainDailyDataTraffic + u.remainDataTraffic);
        return o;
    }

    /** One country group's nodes; the empty country is the free group. */
    private JsonObject page(String country) {
        JsonObject nodes = data.get("nodes").getAsJsonObject();
        JsonObject group = find(nodes.get("vipList"), "name", country);
        JsonArray rows = country.isEmpty() ? nodes.getAsJsonArray("freeList") : group == null ? new JsonArray() : group.getAsJsonArray("list");
        JsonObject o = new JsonObject();
        o.add("Rows", rows);
        o.addProperty("Total", rows.size());
        o.addProperty("pagesize", rows.size());
        o.addProperty("testUrl", nodes.get("testUrl").getAsString());
        return o;
    }

    /** The settings as the app reads them: a map of strings, lists and objects written as JSON text. */
    private JsonObject settings() {
        JsonObject o = new JsonObject();
        data.get("settings").getAsJsonObject().entrySet().forEach(e ->
                o.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        return o;
    }

    private JsonArray messages(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement m : data.get("messages").getAsJsonArray()) {
            JsonObject o = m.getAsJsonObject().deepCopy();
            o.remove("content");
            o.addProperty("status", u.read.contains(o.get("id").getAsInt()) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    private JsonObject tasks(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement t : data.get("tasks").getAsJsonArray()) {
            JsonObject o = t.getAsJsonObject().deepCopy();
            o.addProperty("taskProgress", u.tasks.getOrDefault(o.get("taskCode").getAsString(), 0));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("remainDataTraffic", u.remainDataTraffic);
        o.addProperty("totalBalance", u.remainDailyDataTraffic + u.remainDataTraffic);
        o.addProperty("totalUsed", u.totalUsed);
        o.add("tasks", list);
        return o;
    }

    /** A reported event: a task's code counts toward it, a watched interstitial and used traffic change the balance. */
    private void event(Map<String, String> q) {
        state.events.add(q);
        String id = q.getOrDefault("userId", ""), event = q.getOrDefault("event", "");
        if (!state.users.containsKey(id)) {
            return;
        }
        User u = user(id);
        progress(u, event);
        if (event.equals("inter_video_reward")) {
            u.remainDataTraffic += settings().get("inter_video_reward").getAsLong();
        } else if (event.equals("connected_timing_speed") && u.vipLevel < 3) {
            JsonObject v = JsonParser.parseString(q.get("values")).getAsJsonObject();
            long used = v.get("send").getAsLong() + v.get("received").getAsLong();
            long daily = Math.min(used, u.remainDailyDataTraffic);
            u.remainDailyDataTraffic -= daily;
            u.remainDataTraffic = Math.max(0, u.remainDataTraffic - (used - daily));
            u.totalUsed += used;
        }
    }

    private void progress(User u, String code) {
        JsonObject t = task(code);
        int done = u.tasks.getOrDefault(code, 0);
        if (t != null && done < t.get("taskLimit").getAsInt()) {
            u.tasks.put(code, done + 1);
            u.remainDataTraffic += t.get("taskReward").getAsLong();
        }
    }

    /** A purchase report, once per token: a VIP level's product raises the level, a mall product adds its traffic. */
    private void purchase(Map<String, String> q) {
        String token = q.getOrDefault("purchaseToken", "");
        if (state.purchases.stream().anyMatch(p -> token.equals(p.get("purchaseToken")))) {
            return;
        }
        state.purchases.add(q);
        User u = user(q.getOrDefault("userId", ""));
        String sku = q.getOrDefault("subscriptionId", "");
        for (JsonElement level : data.get("vip").getAsJsonArray()) {
            JsonObject product = find(level.getAsJsonObject().get("products"), "sku", sku);
            if (product != null) {
                LocalDate from = u.vipLevel > 0 ? LocalDate.parse(u.vipExpireDate) : LocalDate.now();
                u.vipExpireDate = from.plusDays(product.get("days").getAsLong()).toString();
                u.vipLevel = Math.max(u.vipLevel, level.getAsJsonObject().get("vipLevel").getAsInt());
                u.remainDataTraffic += level.getAsJsonObject().get("monthlyFlowAmount").getAsLong();
            }
        }
        JsonObject product = find(data.get("products"), "sku", sku);
        if (product != null) {
            u.remainDataTraffic += product.get("amount").getAsLong();
        }
    }

    /** The node lists' check: a TOTP over the Base64 (Android DEFAULT, trailing newline) of the user id, one step either side. */
    private static void checkOtp(Map<String, String> q) {
        String secret = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(q.getOrDefault("userId", "").getBytes(UTF_8)) + "\n";
        long step = System.currentTimeMillis() / 30000;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(secret, s).equals(q.get("otp"))) {
                return;
            }
        }
        throw new Refused("otp mismatch");
    }

    static String totp(String secret, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** encode(encrypt(text, key)): AES/ECB/PKCS5Padding under MD5(key), Base64 twice (no wrap). */
    static String seal(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8)), "AES"));
            String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
            return Base64.getEncoder().encodeToString(encrypted.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject app() {
        return data.get("app").getAsJsonObject();
    }

    private JsonObject task(String code) {
        return find(data.get("tasks"), "taskCode", code);
    }

    private static JsonObject find(JsonElement list, String key, String value) {
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject envelope(int code, Object payload, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", payload instanceof String ? new JsonPrimitive((String) payload) : (JsonElement) payload);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }
}
