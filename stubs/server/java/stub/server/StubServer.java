/*
 * Stand-in for the app's backend server (not part of the app). One program on this machine that
 * serves what the app's servers serve: the user API (form POSTs, envelope {code,message,result}),
 * the quote API (JSON POSTs by reqtype, envelope {status,msg,servertime,reqtype,data}), the
 * websocket quote push, the warning (price alert) API and the H5/static server (pages, images,
 * the report PDF, the upgrade APK). Its state lives in memory, seeded from the data files.
 *
 * start() starts every listener on loopback, on the ports set by the system properties
 * stub.server.port.{user,quote,push,warn,h5} (0 or unset = a free port), and returns the base
 * URLs. Other properties: stub.server.clock ("HH:mm[:ss]" or "yyyy-MM-dd HH:mm[:ss]", Beijing time: where the
 * server's clock starts; it then runs on), stub.server.sessionTtl (seconds a session stays valid
 * after its last use, default 7200), stub.server.data (a folder to read the data files from).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    static final String HOST = "127.0.0.1";
    private static StubServer running;

    final Market market;
    final Store store;
    final QuoteApi quote;
    final UserApi user;
    final H5 h5;
    Push push;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, String> urls = new LinkedHashMap<>();
    private ScheduledExecutorService timer;

    private StubServer() {
        market = new Market();
        market.offset = clockOffset(System.getProperty("stub.server.clock"));
        store = new Store(this);
        quote = new QuoteApi(this);
        user = new UserApi(this);
        h5 = new H5(this);
    }

    /** The offset from the system clock to the clock given as "HH:mm[:ss]" or "yyyy-MM-dd HH:mm[:ss]" (Beijing time); 0 for none. */
    private static long clockOffset(String clock) {
        if (clock == null || clock.isEmpty()) return 0;
        LocalDateTime at = !clock.contains("-") ? LocalDate.now(Market.CST).atTime(LocalTime.parse(clock))
                : LocalDateTime.parse(clock.replace(' ', 'T'));
        return at.toInstant(Market.CST).toEpochMilli() - System.currentTimeMillis();
    }

    /** Test hook: stops the server's clock at the given time (as clock(at) takes it); clock(...) sets it running again. */
    public static void stopClock(String at) {
        if (running != null) running.market.stopped = System.currentTimeMillis() + clockOffset(at);
    }

    /** Starts every listener and returns the base URLs: user, quote, push, warn, h5. */
    public static synchronized Map<String, String> start() throws IOException {
        if (running != null) return urls();
        StubServer s = new StubServer();
        s.urls.put("user", "http://" + HOST + ":" + s.listen("user", s.user::handle));
        s.urls.put("quote", "http://" + HOST + ":" + s.listen("quote", s.quote::http));
        s.urls.put("warn", "http://" + HOST + ":" + s.listen("warn", s.user::warn));
        s.urls.put("h5", "http://" + HOST + ":" + s.listen("h5", s.h5::handle));
        int pushPort = Integer.getInteger("stub.server.port.push", 0);
        if (pushPort == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                pushPort = free.getLocalPort();
            }
        }
        s.push = new Push(s, new InetSocketAddress(HOST, pushPort));
        s.push.start();
        s.urls.put("push", "ws://" + HOST + ":" + pushPort);
        s.timer = Executors.newSingleThreadScheduledExecutor(StubServer::daemon);
        s.timer.scheduleAtFixedRate(s::everySecond, 1, 1, TimeUnit.SECONDS);
        running = s;
        return urls();
    }

    public static synchronized void stop() {
        StubServer s = running;
        running = null;
        if (s == null) return;
        s.timer.shutdownNow();
        for (HttpServer h : s.servers) {
            h.stop(0);
            ((ExecutorService) h.getExecutor()).shutdownNow();
        }
        try {
            s.push.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Test hook: moves the server's clock to the given time ("HH:mm[:ss]" or "yyyy-MM-dd HH:mm[:ss]", Beijing time; null = back to stub.server.clock); it runs on from there. */
    public static void clock(String at) {
        if (running == null) return;
        running.market.offset = clockOffset(at != null ? at : System.getProperty("stub.server.clock"));
        running.market.stopped = -1;
    }

    String url(String name) { return urls.get(name); }

    public static synchronized Map<String, String> urls() {
        return running == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(running.urls);
    }

    /** Test hook: marks an online payment as paid, as the payment service would report it. */
    public static boolean markPaid(String orderNo) {
        return running != null && running.store.markPaid(orderNo);
    }

    /** Test hook: the order numbers of online payments still waiting to be paid, oldest first. */
    public static List<String> unpaidOrders() {
        return running == null ? new ArrayList<String>() : running.store.unpaidOrders();
    }

    /** The last SMS code sent to a mobile number (the gateway's outbox), or null. */
    public static String lastSmsCode(String mobile) {
        return running == null ? null : running.store.lastSms(mobile);
    }

    /** Test hook: the quote row the server serves for a symbol now (its snapshot fields, as JSON), or null. */
    public static String snapshot(int market, String code) {
        Market.Inst x = running == null ? null : running.market.find(market, code);
        return x == null ? null : running.market.row(running.market.snap(x)).toString();
    }

    /** Test hook: the push device token the app registered for an account, or null. */
    public static String deviceToken(int customerId) {
        Store.Account a = running == null ? null : running.store.accounts.get(customerId);
        return a == null ? null : a.device;
    }

    /** Test hook: the coins of the account with this mobile number (-1 = no such account). */
    public static long coins(String mobile) {
        Store.Account a = running == null ? null : running.store.byMobile.get(mobile);
        return a == null ? -1 : running.store.coins(a);
    }

    /** Test hook: the watch list of the account with this mobile number, top first, as "code.market". */
    public static List<String> watchList(String mobile) {
        Store.Account a = running == null ? null : running.store.byMobile.get(mobile);
        List<String> out = new ArrayList<>();
        if (a != null) {
            synchronized (a.stocks) {
                for (String[] x : a.stocks) out.add(x[1] + "." + x[0]);
            }
        }
        return out;
    }

    /** Test hook: opens an account as a registration does (without the SMS step); answers its customer id. */
    public static int addAccount(String mobile, String password) {
        return running.store.newAccount(mobile, Store.md5(password)).id;
    }

    /** Test hook: gives an account coins (valid a year), beans and balance (fen), as its earnings would. */
    public static void grant(String mobile, long coins, long beans, long fen) {
        Store.Account a = running.store.byMobile.get(mobile);
        if (coins > 0) running.store.addCoins(a, coins, 365, "赠送金币", 3);
        if (beans > 0) running.store.beans(a, beans, "0", "收益金豆", 1);
        if (fen > 0) running.store.balance(a, fen, 0, "余额入账", 1, "");
    }

    /** Test hook: an account's coins, beans and balance in fen. */
    public static long[] assets(String mobile) {
        Store.Account a = running.store.byMobile.get(mobile);
        return new long[]{running.store.coins(a), a.beans, a.balance};
    }

    /** Test hook: the account logs in on another device, which ends the sessions past its limit (one). */
    public static void loginElsewhere(String mobile) {
        running.store.login(running.store.byMobile.get(mobile));
    }

    /** Test hook: whether an account's password is this one. */
    public static boolean passwordIs(String mobile, String password) {
        return running.store.byMobile.get(mobile).pwd.equalsIgnoreCase(Store.md5(password));
    }

    /** Test hook: an account's nickname and the size of its uploaded avatar (0 = none). */
    public static String profile(String mobile) {
        Store.Account a = running.store.byMobile.get(mobile);
        return a.nick + "/" + (a.avatar == null ? 0 : a.avatar.length);
    }

    /** Test hook: the operator releases a version of the Android app; below forceUpgradeVerNumber the upgrade is forced. */
    public static void releaseVersion(String versionNumber, String forceUpgradeVerNumber, String verInfo) {
        if (running != null) running.store.release(versionNumber, forceUpgradeVerNumber, verInfo);
    }

    /** Test hook: the operator withdraws a released version. */
    public static void withdrawVersion(String versionNumber) {
        if (running != null) running.store.release(versionNumber, null, null);
    }

    /** Test hook: the operator sets the seconds in the background after which the app shows its wake-up splash; answers the former value. */
    public static long splashAwakenTime(long seconds) {
        if (running == null) return 0;
        JsonObject sp = running.store.c.getAsJsonObject("splash");
        long before = sp.get("awakenTime").getAsLong();
        sp.addProperty("awakenTime", seconds);
        return before;
    }

    public static void main(String[] args) throws Exception {
        for (Map.Entry<String, String> e : start().entrySet()) System.out.println(e.getKey() + " " + e.getValue());
        System.out.println("stub server running; stop it with Ctrl-C");
        Thread.currentThread().join();
    }

    /** The server's threads don't keep the JVM alive. */
    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    private void everySecond() {
        try {
            push.tick();
            store.everySecond();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---- HTTP ----

    interface Route {
        Object handle(Req q) throws Exception;
    }

    /** A request: path, query and form (or JSON) parameters, raw body. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject json;
        byte[] body;

        String s(String k) { return p.containsKey(k) ? p.get(k) : ""; }
        int i(String k) { return toInt(p.get(k)); }
        long l(String k) { return (long) toDouble(p.get(k)); }
    }

    /** A raw reply (pages, images, files). */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Resp(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Resp html(String s) { return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null); }
    }

    private int listen(String name, Route route) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(HOST, Integer.getInteger("stub.server.port." + name, 0)), 0);
        h.createContext("/", ex -> serve(ex, route));
        h.setExecutor(Executors.newFixedThreadPool(4, StubServer::daemon));
        h.start();
        servers.add(h);
        return h.getAddress().getPort();
    }

    private void serve(HttpExchange ex, Route route) throws IOException {
        Resp out;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath();
            q.body = readAll(ex.getRequestBody());
            form(q.p, ex.getRequestURI().getRawQuery());
            String text = new String(q.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                q.json = JsonParser.parseString(text).getAsJsonObject();
                JsonObject flat = q.json.has("params") && q.json.get("params").isJsonObject() ? q.json.getAsJsonObject("params") : q.json;
                for (Map.Entry<String, JsonElement> e : flat.entrySet()) {
                    q.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                form(q.p, text);
            }
            Object r = route.handle(q);
            out = r instanceof Resp ? (Resp) r
                    : new Resp(200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Resp(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        if (out.location != null) ex.getResponseHeaders().set("Location", out.location);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    /** Form fields "k=v&k=v". The app sends its values unencoded (some pre-encoded), so decoding is lenient. */
    static void form(Map<String, String> into, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String v = kv.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception keepRaw) {
                // a value with a stray '%' stays as sent
            }
            into.put(kv.substring(0, eq), v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- envelopes ----

    static JsonObject ok(Object result) { return ok(result, "成功"); }

    static JsonObject ok(Object result, String message) {
        return o("code", 0, "message", message, "result", result == null ? new JsonObject() : result);
    }

    static JsonObject fail(int code, String message) { return o("code", code, "message", message, "result", new JsonObject()); }

    // ---- JSON helpers ----

    static final Gson GSON = new Gson();

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... vs) {
        JsonArray a = new JsonArray();
        for (Object v : vs) a.add(json(v));
        return a;
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static int toInt(String s) { return (int) toDouble(s); }

    static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- data files ----

    static InputStream data(String name) throws IOException {
        String dir = System.getProperty("stub.server.data");
        if (dir != null) return new FileInputStream(new File(dir, name));
        InputStream in = StubServer.class.getResourceAsStream("data/" + name);
        return in != null ? in : new FileInputStream(new File("stubs/server/data", name));
    }

    /** The data file's lines, without comments and blank lines. */
    static List<String> lines(String name) {
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(data(name), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) if (!l.trim().isEmpty() && !l.startsWith("#")) out.add(l.trim());
        } catch (IOException e) {
            throw new IllegalStateException("stub server data file " + name, e);
        }
        return out;
    }

    static JsonObject content() {
        return JsonParser.parseString(String.join("\n", lines("content.json"))).getAsJsonObject();
    }
}
