/*
 * Stand-in for the app's backend server (not part of the app): the user state in memory, seeded
 * from content.json. Accounts with SMS codes, sessions, assets (coins in batches that expire, beans,
 * balance) and their records, watch lists, subscriptions, orders (online ones stay unpaid until a
 * test marks them paid), messages, price alerts and the guessing game.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.StubServer.o;

final class Store {
    static final class Batch {
        long id, left, expire;
        int type;
        String remark;
    }

    static final class Account {
        int id, maxOnline = 1, avatarVersion;
        String mobile, pwd, nick = "", device = "";
        boolean guest;
        long registered;
        byte[] avatar;
        long beans, balance; // balance in fen
        final List<Batch> coins = new ArrayList<>();
        final List<JsonObject> coinLog = new ArrayList<>(), beanLog = new ArrayList<>(), balanceLog = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>(), guesses = new ArrayList<>();
        final List<String[]> stocks = new ArrayList<>(); // market, code, name
        final Map<String, Long> subscriptions = new LinkedHashMap<>(); // product code -> end, epoch ms
        final Map<String, JsonObject> warns = new LinkedHashMap<>();
        final Set<Integer> bounced = new HashSet<>();
        final Set<LocalDate> signIns = new HashSet<>();
    }

    static final class Order {
        String no, product, title;
        int account, packageId, cfgId, payType;
        long coins, created;
        double price;
        boolean paid;
    }

    final StubServer s;
    final JsonObject c;
    final JsonObject rates;
    final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Account> byMobile = new ConcurrentHashMap<>();
    final Map<String, long[]> sessions = new ConcurrentHashMap<>(); // code -> {account id, last use}
    final Map<String, String[]> sms = new ConcurrentHashMap<>(); // mobile -> {code, use, sent at}
    final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final SecureRandom random = new SecureRandom();
    private long nextRecord = 1;
    private int nextAccount = 1, nextOrder = 1, nextMessage = 1;
    final long sessionTtl = Long.getLong("stub.server.sessionTtl", 7200L) * 1000;

    Store(StubServer s) {
        this.s = s;
        c = StubServer.content();
        rates = c.getAsJsonObject("rates");
        for (JsonElement g : c.getAsJsonArray("guests")) {
            Account a = newAccount(g.getAsString(), "");
            a.guest = true;
            a.nick = "游客";
        }
        for (JsonElement e : c.getAsJsonArray("accounts")) {
            JsonObject j = e.getAsJsonObject();
            Account a = newAccount(j.get("mobile").getAsString(), md5(j.get("pwd").getAsString()));
            a.nick = j.get("nickName").getAsString();
            for (JsonElement b : j.getAsJsonArray("coins")) {
                JsonArray v = b.getAsJsonArray();
                addCoins(a, v.get(0).getAsLong(), v.get(1).getAsInt(), v.get(2).getAsString(), 3);
            }
            if (j.get("beans").getAsLong() > 0) beans(a, j.get("beans").getAsLong(), "0", "收益金豆", 1);
            long fen = Math.round(j.get("balance").getAsDouble() * 100);
            if (fen > 0) balance(a, fen, 0, "余额入账", 1, "");
            for (JsonElement st : j.getAsJsonArray("stocks")) {
                Market.Inst x = s.market.asset(st.getAsString());
                a.stocks.add(new String[]{String.valueOf(x.market), x.code, x.name});
            }
            for (JsonElement sub : j.getAsJsonArray("subscriptions")) {
                JsonArray v = sub.getAsJsonArray();
                a.subscriptions.put(v.get(0).getAsString(), now() + v.get(1).getAsLong() * 86400000L);
            }
        }
    }

    long now() { return s.market.now(); }

    String time(long t) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), Market.CST).format(Market.TS); }

    String time() { return time(now()); }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Account newAccount(String mobile, String pwdMd5) {
        Account a = new Account();
        a.id = nextAccount++;
        a.mobile = mobile;
        a.pwd = pwdMd5;
        a.registered = now();
        accounts.put(a.id, a);
        byMobile.put(mobile, a);
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            message(a, m.get("title").getAsString(), m.get("content").getAsString());
        }
        return a;
    }

    synchronized void message(Account a, String title, String content) {
        a.messages.add(0, o("id", nextMessage++, "title", title, "content", content, "time", time()));
    }

    /** Adds (or with verInfo null removes) a version of the Android app; the list is replaced whole, so readers see one or the other. */
    synchronized void release(String version, String forceFrom, String verInfo) {
        JsonArray versions = new JsonArray();
        JsonObject seed = null;
        for (JsonElement e : c.getAsJsonArray("versions")) {
            if (e.getAsJsonObject().get("versionNumber").getAsString().equals(version)) continue;
            versions.add(e);
            seed = e.getAsJsonObject();
        }
        if (verInfo != null) {
            JsonObject v = seed != null ? seed.deepCopy() : o("productKey", "app", "childProductKey", "android", "orgCode", c.get("orgCode"));
            v.addProperty("verId", version.replace(".", ""));
            v.addProperty("versionNumber", version);
            v.addProperty("forceUpgradeVerNumber", forceFrom);
            v.addProperty("verInfo", verInfo);
            v.addProperty("notice", "发现新版本" + version);
            v.addProperty("verUploadTime", time());
            versions.add(v);
        }
        c.add("versions", versions);
    }

    // ---- sessions ----

    synchronized String login(Account a) {
        String code = new BigInteger(96, random).toString(36);
        List<String> mine = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sessions.entrySet()) if (e.getValue()[0] == a.id) mine.add(e.getKey());
        Collections.sort(mine, (x, y) -> Long.compare(sessions.get(x)[1], sessions.get(y)[1]));
        while (!a.guest && mine.size() >= a.maxOnline) sessions.remove(mine.remove(0)); // the shared guest account is online on every device
        sessions.put(code, new long[]{a.id, now()});
        return code;
    }

    /** The account of a live session, or null for an unknown or expired one. */
    Account session(String code) {
        long[] sn = code == null ? null : sessions.get(code);
        if (sn == null) return null;
        if (now() - sn[1] > sessionTtl) {
            sessions.remove(code);
            return null;
        }
        sn[1] = now();
        return accounts.get((int) sn[0]);
    }

    // ---- SMS ----

    /** Issues a code and "sends" it: the gateway's log line on stdout. Returns null or the refusal. */
    String sendSms(String mobile, String use) {
        String[] last = sms.get(mobile);
        if (last != null && now() - Long.parseLong(last[2]) < c.get("smsCooldownSeconds").getAsLong() * 1000) return "验证码发送过于频繁，请稍后再试";
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, new String[]{code, use, String.valueOf(now())});
        System.out.println("[stub sms] to " + mobile + ": 您的验证码是" + code + "，5分钟内有效。(use=" + use + ")");
        return null;
    }

    boolean checkSms(String mobile, String use, String code) {
        String[] v = sms.get(mobile);
        boolean ok = v != null && v[0].equals(code) && v[1].equals(use)
                && now() - Long.parseLong(v[2]) <= c.get("smsTtlSeconds").getAsLong() * 1000;
        if (ok) sms.remove(mobile);
        return ok;
    }

    String lastSms(String mobile) {
        String[] v = sms.get(mobile);
        return v == null ? null : v[0];
    }

    // ---- assets ----

    long coins(Account a) {
        long sum = 0;
        for (Batch b : a.coins) if (b.expire > now()) sum += b.left;
        return sum;
    }

    synchronized JsonObject record(List<JsonObject> log, Object... kv) {
        JsonObject r = o(kv);
        r.addProperty("recordId", nextRecord++);
        log.add(0, r);
        return r;
    }

    synchronized void addCoins(Account a, long n, int days, String remark, int type) {
        Batch b = new Batch();
        b.left = n;
        b.expire = now() + days * 86400000L;
        b.remark = remark;
        b.type = type;
        b.id = record(a.coinLog, "customerId", a.id, "goldNum", n, "goldType", type, "remark", remark,
                "opeatorTime", time()).get("recordId").getAsLong();
        a.coins.add(b);
    }

    /** Spends coins from the batches that expire first; refuses a shortfall. */
    synchronized boolean spendCoins(Account a, long n, String remark, int type) {
        if (n <= 0 || coins(a) < n) return n == 0;
        List<Batch> live = new ArrayList<>();
        for (Batch b : a.coins) if (b.expire > now() && b.left > 0) live.add(b);
        live.sort((x, y) -> Long.compare(x.expire, y.expire));
        long rest = n;
        for (Batch b : live) {
            long take = Math.min(rest, b.left);
            b.left -= take;
            rest -= take;
        }
        record(a.coinLog, "customerId", a.id, "goldNum", -n, "goldType", type, "remark", remark, "opeatorTime", time());
        return true;
    }

    /** Adds (n > 0) or takes (n < 0) beans; refuses a shortfall. */
    synchronized boolean beans(Account a, long n, String fee, String remark, int type) {
        if (a.beans + n < 0) return false;
        a.beans += n;
        record(a.beanLog, "customerId", a.id, "legumesNum", n, "legumesType", type, "fee", fee, "remark", remark,
                "opeatorTime", time());
        return true;
    }

    /** Adds or takes fen of balance; refuses a shortfall. */
    synchronized boolean balance(Account a, long fen, long feeFen, String remark, int opType, String orderNo) {
        if (a.balance + fen < 0) return false;
        a.balance += fen;
        record(a.balanceLog, "accountId", String.valueOf(a.id), "money", yuan(fen), "fee", yuan(feeFen), "remain", yuan(a.balance),
                "remark", remark, "opType", String.valueOf(opType), "orderNo", orderNo, "opTime", time());
        return true;
    }

    static String yuan(long fen) { return String.format("%.2f", fen / 100.0); }

    /** Records older than lastId (0 = from the newest), at most count of them. */
    synchronized List<JsonObject> page(List<JsonObject> log, long lastId, int count) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : log) {
            if (lastId > 0 && r.get("recordId").getAsLong() >= lastId) continue;
            if (out.size() < (count <= 0 ? 100 : count)) out.add(r);
        }
        return out;
    }

    // ---- products, packages, orders ----

    /** Products in package-id order: the strategies, then the stock-picking patterns. */
    List<String> products() {
        List<String> p = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("strategies")) p.add(e.getAsJsonObject().get("code").getAsString());
        for (JsonElement e : c.getAsJsonArray("patterns")) p.add(e.getAsJsonObject().get("modeCode").getAsString());
        return p;
    }

    JsonArray packages(String product) {
        JsonArray out = new JsonArray();
        int i = products().indexOf(product);
        if (i < 0) return out;
        String kind = i < c.getAsJsonArray("strategies").size() ? "strategy" : "pattern";
        JsonArray tpl = c.getAsJsonObject("packages").getAsJsonArray(kind);
        for (int k = 0; k < tpl.size(); k++) {
            JsonObject t = tpl.get(k).getAsJsonObject();
            out.add(o("packageId", 1000 * (i + 1) + k + 1, "packageCode", product + "_" + t.get("code").getAsString(),
                    "packageName", t.get("name"), "packageDelayNum", t.get("num"), "packageUnit", t.get("name"),
                    "packageUnitPrice", t.get("unitPrice"), "discountUnitPrice", t.get("discount"), "remark", t.get("remark"),
                    "packagePayType", t.get("payTypes"), "origin_price", t.get("unitPrice"), "product_id", i + 1,
                    "product_rule_id", k + 1, "productCode", product));
        }
        return out;
    }

    JsonObject packageById(int id) {
        List<String> p = products();
        if (id / 1000 < 1 || id / 1000 > p.size()) return null;
        for (JsonElement e : packages(p.get(id / 1000 - 1))) if (e.getAsJsonObject().get("packageId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static int days(JsonObject pkg) {
        String unit = pkg.get("packageName").getAsString();
        int per = unit.contains("年") ? 365 : unit.contains("季") ? 90 : unit.contains("月") ? 30 : 1;
        return per * pkg.get("packageDelayNum").getAsInt();
    }

    /** Remaining whole days of a subscription (0 = none). */
    long subscribedDays(Account a, String product) {
        Long end = a == null ? null : a.subscriptions.get(product);
        return end == null || end <= now() ? 0 : (end - now() + 86399999L) / 86400000L;
    }

    synchronized void subscribe(Account a, JsonObject pkg) {
        String product = pkg.get("productCode").getAsString();
        long from = Math.max(now(), a.subscriptions.containsKey(product) ? a.subscriptions.get(product) : 0);
        a.subscriptions.put(product, from + days(pkg) * 86400000L);
        message(a, "订阅成功", "您已订阅" + name(product) + "（" + pkg.get("packageDelayNum").getAsInt() + pkg.get("packageName").getAsString()
                + "），有效期至" + time(a.subscriptions.get(product)).substring(0, 10) + "。");
    }

    String name(String product) {
        for (JsonElement e : c.getAsJsonArray("strategies")) if (e.getAsJsonObject().get("code").getAsString().equals(product)) return e.getAsJsonObject().get("name").getAsString();
        for (JsonElement e : c.getAsJsonArray("patterns")) if (e.getAsJsonObject().get("modeCode").getAsString().equals(product)) return e.getAsJsonObject().get("modeName").getAsString();
        return product;
    }

    /** Buys a package: coins (1), beans (2) or balance (3) are taken at once; online (4) makes an unpaid order. */
    synchronized JsonObject buy(Account a, JsonObject pkg, int payType) {
        double price = pkg.get("discountUnitPrice").getAsDouble() > 0 ? pkg.get("discountUnitPrice").getAsDouble() : pkg.get("packageUnitPrice").getAsDouble();
        String title = name(pkg.get("productCode").getAsString()) + " " + pkg.get("packageDelayNum").getAsInt() + pkg.get("packageName").getAsString();
        boolean paid;
        switch (payType) {
            case 1: paid = spendCoins(a, (long) Math.ceil(price * rates.get("ticketRate").getAsInt()), "订阅" + title, 9); break;
            case 2: paid = beans(a, -(long) Math.ceil(price * rates.get("peaRate").getAsInt()), "0", "订阅" + title, 5); break;
            case 3: paid = balance(a, -Math.round(price * 100), 0, "订阅" + title, 2, ""); break;
            case 4:
                Order order = order(a, title, price);
                order.product = pkg.get("productCode").getAsString();
                order.packageId = pkg.get("packageId").getAsInt();
                return o("payUrl", s.h5.base() + "/pay.html?orderNo=" + order.no, "orderNo", order.no);
            default: return null;
        }
        if (!paid) return o("refused", payType == 1 ? "金币不足" : payType == 2 ? "金豆不足" : "余额不足");
        subscribe(a, pkg);
        return o("message", "购买成功");
    }

    synchronized Order order(Account a, String title, double price) {
        Order order = new Order();
        order.no = String.format("DZ%s%04d", time().replaceAll("[^0-9]", ""), nextOrder++);
        order.account = a.id;
        order.title = title;
        order.price = price;
        order.created = now();
        orders.put(order.no, order);
        return order;
    }

    /** The payment service's notice that an order was paid: delivers what was bought. */
    synchronized boolean markPaid(String no) {
        Order order = orders.get(no);
        if (order == null || order.paid) return false;
        order.paid = true;
        Account a = accounts.get(order.account);
        if (order.packageId > 0) {
            subscribe(a, packageById(order.packageId));
        } else {
            addCoins(a, order.coins, 365, "充值" + order.coins + "金币", 1);
        }
        message(a, "支付成功", "订单" + order.no + "（" + order.title + "）已支付" + String.format("%.2f", order.price) + "元。");
        return true;
    }

    List<String> unpaidOrders() {
        List<String> out = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) if (!o.paid) out.add(o.no);
        }
        return out;
    }

    // ---- the clock's work: price alerts and the guessing game ----

    void everySecond() {
        Market m = s.market;
        for (Account a : accounts.values()) {
            synchronized (this) {
                for (JsonObject w : a.warns.values()) checkWarn(m, a, w);
                for (JsonObject g : a.guesses) settle(m, a, g);
            }
        }
    }

    private void checkWarn(Market m, Account a, JsonObject w) {
        Market.Inst x = m.find(w.get("marketid").getAsInt(), w.get("code").getAsString());
        if (x == null) return;
        Market.Snap sn = m.snap(x);
        String day = m.tradeDay().toString();
        if (sn.n == 0 || day.equals(w.has("firedOn") ? w.get("firedOn").getAsString() : "")) return;
        String why = null;
        if (w.has("pricemax") && sn.now >= w.get("pricemax").getAsDouble()) why = "股价上涨到" + sn.now;
        else if (w.has("pricemin") && sn.now <= w.get("pricemin").getAsDouble()) why = "股价下跌到" + sn.now;
        else if (w.has("risemax") && sn.rise() >= w.get("risemax").getAsDouble()) why = String.format("日涨幅达到%.2f%%", sn.rise());
        else if (w.has("fallmax") && -sn.rise() >= Math.abs(w.get("fallmax").getAsDouble())) why = String.format("日跌幅达到%.2f%%", -sn.rise());
        if (why == null) return;
        w.addProperty("firedOn", day);
        message(a, "股价预警", x.name + "(" + x.code + ")" + why + "，触发您设置的预警。");
        a.messages.get(0).addProperty("warn", x.id());
    }

    private void settle(Market m, Account a, JsonObject g) {
        if (!"待开奖".equals(g.get("state").getAsString()) || !g.get("day").getAsString().equals(m.tradeDay().toString())) return;
        int total = s.market.all.get(0).mc.length * 4;
        if (m.revealed(m.now()) < total) return;
        Market.Inst x = m.asset(g.get("assetId").getAsString());
        Market.Snap sn = m.snap(x, total);
        double lo = Math.min(g.get("low").getAsDouble(), g.get("high").getAsDouble());
        double hi = Math.max(g.get("low").getAsDouble(), g.get("high").getAsDouble());
        boolean won = sn.rise() >= lo && sn.rise() <= hi;
        long win = won ? g.get("stake").getAsLong() * g.get("multiple").getAsLong() * rates.get("convertRate").getAsLong() : 0;
        g.addProperty("state", won ? "猜中" : "未猜中");
        g.addProperty("close", sn.now);
        g.addProperty("rise", StubServer.r2(sn.rise()));
        g.addProperty("win", win);
        if (won) addCoins(a, win, 365, "竞猜" + x.name + "猜中", 11);
        message(a, "竞猜结果", x.name + "收盘涨跌幅" + String.format("%.2f%%", sn.rise()) + "，您竞猜区间[" + lo + "%, " + hi + "%]"
                + (won ? "猜中，获得" + win + "金币。" : "未猜中。"));
    }
}
