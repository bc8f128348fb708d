// Stands in for the wristband app's backend host (the HTTP API): an in-memory server on the JDK HttpServer + Gson.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Route { Object handle(Req r) throws Exception; }

    /** An answer with code != 0: 1 validation, 401 token, 403 no permission, 404 not found. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }
    static Fail fail(String msg) { return new Fail(1, msg); }
    static Fail notFound(String msg) { return new Fail(404, msg); }
    static Fail deny(String msg) { return new Fail(403, msg); }

    final Store store = new Store();
    final ScheduledExecutorService timer;
    long simulatorDelayMs = Long.getLong("stub.simulatorDelayMs", 3000L);
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final String base;
    private volatile CountDownLatch held;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ThreadFactory tf = r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
        pool = Executors.newCachedThreadPool(tf);
        timer = Executors.newSingleThreadScheduledExecutor(tf);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.base = base;
        UserRoutes.register(this);
        DeviceRoutes.register(this);
        FamilyRoutes.register(this);
        TreeRoutes.register(this);
        SettingRoutes.register(this);
    }

    // ---------------------------------------------------------------- public Java API

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        System.out.println("[stub-server] listening on " + s.base);
        return s;
    }

    /** "http://127.0.0.1:PORT/" - the value for the app's host setting. */
    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        timer.shutdownNow();
        pool.shutdownNow();
    }

    /** Answers nothing until release(), as a network slower than a screen's first frame. */
    public void hold() { held = new CountDownLatch(1); }

    public void release() {
        CountDownLatch latch = held;
        held = null;
        if (latch != null) latch.countDown();
    }

    /** The last SMS code "sent" to the phone (null if none). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.last;
        }
    }

    /** Lets time pass for the phone's SMS code: it is past its 5 minutes and may be sent again. */
    public void expireSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            if (s != null) { s.expires = now() - 1; s.sent = now() - 60_000; }
        }
    }

    /** Stores readings as the wristband's upload would (kind: heart|blood|temperature|oxygen|sleep|location). */
    public int upload(int did, String kind, List<Map<String, Object>> records) {
        synchronized (store) {
            return store.ingest(store.person(did), kind, GSON.toJsonTree(records).getAsJsonArray());
        }
    }

    /** Offers an app update with this version at startup/config's download_url (null = no update). */
    public void setNewVersion(String version) { synchronized (store) { store.newVersion = version; } }

    /** The phone number the one-tap login (login_type aliyun) maps a carrier token to when the token holds none. */
    public void setOneKeyMobile(String mobile) { synchronized (store) { store.oneKeyMobile = mobile; } }

    /** Records a device sale, as the shop would (device/express, device/expressVerify). */
    public void addDeviceOrder(String mobile, String imei) {
        synchronized (store) { store.orders.computeIfAbsent(mobile, k -> new java.util.ArrayList<>()).add(imei); }
    }

    /** Feature switches handed out as icloud_config. */
    public void setIcloudConfig(List<String> switches) { synchronized (store) { store.icloudConfig = new java.util.ArrayList<>(switches); } }

    /** A device dynamic as the backend's own jobs raise it (kind 1 battery low, 2 VIP expiring, 3 SIM balance low, ...). */
    public void dynamic(int did, int kind, String text) { synchronized (store) { store.dynamic(store.person(did), kind, text); } }

    /** A gift/order shipment as the shop's logistics reports it: a type-3 message to the member with this mobile. */
    public void ship(String mobile, String text) {
        synchronized (store) { store.members.values().stream().filter(m -> mobile.equals(m.mobile)).forEach(m -> store.message(m.id, 0, 3, text, 0)); }
    }

    /** Delay of the device simulator's answer to device/nowExecute. */
    public void setSimulatorDelayMs(long ms) { simulatorDelayMs = ms; }

    /** Lets every family invitation handed out so far expire, as the passing of its day would. */
    public void expireInvites() { synchronized (store) { store.invites.values().forEach(i -> i.expires = now() - 1); } }

    // ---------------------------------------------------------------- routing

    void on(String path, Route r) { routes.put(path, r); }

    void open(String path, Route r) { routes.put(path, r); open.add(path); }

    void later(Runnable r) {
        timer.schedule(() -> {
            try {
                synchronized (store) { r.run(); }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, simulatorDelayMs, TimeUnit.MILLISECONDS);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            CountDownLatch latch = held;
            if (latch != null) latch.await(10, TimeUnit.SECONDS);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (Statics.serve(this, path, ex)) return;
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(call(path, ex)).getBytes(UTF8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String path, HttpExchange ex) throws IOException {
        int code = 0;
        String msg = "ok";
        JsonElement data = JsonNull.INSTANCE;
        try {
            Req r = new Req();
            r.parse(ex);
            String key = path;
            if (path.equals("user/sms") || path.startsWith("user/sms/")) {
                key = "user/sms";
                r.arg = path.length() > 9 ? path.substring(9) : "";
            }
            Route route = routes.get(key);
            if (route == null) throw notFound("接口不存在: " + path);
            synchronized (store) {
                r.me = store.byToken(r.token);
                if (r.me == null && !open.contains(key)) throw new Fail(401, "登录已失效，请重新登录");
                data = j(route.handle(r));
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = e instanceof IllegalArgumentException || e instanceof IllegalStateException || e instanceof ClassCastException
                    || e instanceof UnsupportedOperationException || e instanceof com.google.gson.JsonParseException ? 1 : 500;
            msg = code == 1 ? "参数错误" : "服务器错误";
        }
        return o("code", code, "msg", msg, "message", msg, "data", data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---------------------------------------------------------------- JSON and time helpers

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static long now() { return System.currentTimeMillis(); }

    static String fmt(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the JVM zone (or epoch ms / s) to epoch ms. */
    static long parseTime(String s, long def) {
        if (s == null || s.trim().isEmpty()) return def;
        s = s.trim();
        if (s.matches("\\d+")) { long v = Long.parseLong(s); return v < 100_000_000_000L ? v * 1000 : v; }
        try {
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d H:m:s")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw fail("时间格式错误: " + s);
        }
    }

    // ---------------------------------------------------------------- request parameters

    /** Parameters from the query string, a JSON body, a form body or a multipart body, with numeric coercion. */
    static final class Req {
        final JsonObject p = new JsonObject();
        Store.Member me;
        String token, arg, fileName;
        byte[] file;

        void parse(HttpExchange ex) throws IOException {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && !auth.trim().isEmpty()) {
                auth = auth.trim();
                token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth;
            }
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length == 0) return;
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/")) { multipart(body, ct); return; }
            String s = new String(body, UTF8).trim();
            if (s.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            } else if (!s.startsWith("[")) {
                form(s);
            }
        }

        private void put(String k, JsonElement v) {
            JsonElement old = p.get(k);
            if (old == null) { p.add(k, v); return; }
            JsonArray a = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            if (!old.isJsonArray()) a.add(old);
            a.add(v);
            p.add(k, a);
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8).replace("[]", "");
                put(k, new JsonPrimitive(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8)));
            }
        }

        private void multipart(byte[] body, String ct) {
            String b = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    put(name, new JsonPrimitive(new String(content.getBytes(StandardCharsets.ISO_8859_1), UTF8)));
                }
            }
        }

        JsonElement get(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? null : e;
        }

        boolean has(String k) { return get(k) != null; }

        String s(String k) {
            JsonElement e = get(k);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String s(String k, String def) { String v = s(k); return v == null ? def : v; }

        /** First of the keys that is present (aliases). */
        String any(String... keys) {
            for (String k : keys) if (has(k)) return s(k);
            return null;
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw fail(msg);
            return v.trim();
        }

        long l(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) return 0;
            v = v.trim();
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    throw fail("参数错误: " + k);
                }
            }
        }

        int i(String k) { return (int) l(k); }

        double d(String k) {
            String v = s(k);
            try {
                return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw fail("参数错误: " + k);
            }
        }

        /** Present and non-zero (EasyHttp sends every primitive; 0 means "not set"). */
        boolean set(String k) { return has(k) && !s(k).trim().isEmpty() && d(k) != 0; }

        JsonObject obj(String k) {
            JsonElement e = get(k);
            if (e == null) return null;
            if (e.isJsonObject()) return e.getAsJsonObject();
            String s = e.getAsString().trim();
            if (s.startsWith("{")) return JsonParser.parseString(s).getAsJsonObject();
            throw fail("参数错误: " + k);
        }

        JsonArray arr(String k) {
            JsonElement e = get(k);
            if (e == null) return null;
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonObject()) { JsonArray a = new JsonArray(); a.add(e); return a; }
            String s = e.getAsString().trim();
            if (s.startsWith("[")) return JsonParser.parseString(s).getAsJsonArray();
            JsonArray a = new JsonArray();
            if (!s.isEmpty()) for (String x : s.split(",")) a.add(x.trim());
            return a;
        }
    }
}
