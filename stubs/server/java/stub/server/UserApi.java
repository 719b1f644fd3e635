/*
 * Stand-in for the app's backend server (not part of the app): the user API (form POSTs, envelope
 * {code, message, result}; a list result is sent as the result array) and the warning API (JSON
 * {en, cmd:{md, fc, token, userid, warns}}, envelope {status, msg, data}). A request naming a
 * session answers code 3011 when that session is unknown or has expired; an empty session or the
 * guest's (the guest logs in like any account) answers 3012 where a registered user is needed.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.o;
import static stub.server.StubServer.ok;

final class UserApi {
    /** A refused request: its code and message become the envelope. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final StubServer s;
    private final Store st;
    private final Market m;
    private final long started;

    UserApi(StubServer s) {
        this.s = s;
        st = s.store;
        m = s.market;
        started = m.now();
    }

    Object handle(StubServer.Req q) {
        try {
            return route(q);
        } catch (Refusal r) {
            return fail(r.code, r.getMessage());
        }
    }

    /** The registered account of the request's session; refuses an empty or guest (3012) or unknown/expired (3011) one. */
    Store.Account user(StubServer.Req q) {
        Store.Account a = userOrGuest(q);
        if (a == null) throw new Refusal(3012, "请先登录");
        return a;
    }

    /** As user(), but an empty or guest session is the guest (null). */
    Store.Account userOrGuest(StubServer.Req q) {
        String code = q.s("sessionCode");
        if (code.isEmpty()) return null;
        Store.Account a = st.session(code);
        if (a == null) throw new Refusal(3011, "您的登录已失效或已在其他设备登录，请重新登录");
        return a.guest ? null : a;
    }

    Store.Account byId(StubServer.Req q) {
        Store.Account a = st.accounts.get(q.i("customerId"));
        if (a == null || a.guest) throw new Refusal(1001, "用户不存在");
        return a;
    }

    static void require(boolean ok, int code, String message) {
        if (!ok) throw new Refusal(code, message);
    }

    String h5(String path) { return s.h5.base() + path; }

    Object route(StubServer.Req q) {
        switch (q.path) {
            case "/customer/login": return login(q);
            case "/customer/logout":
                st.sessions.remove(q.s("sessionCode"));
                return ok(null, "退出成功");
            case "/customer/sendSmsCaptcha": {
                boolean known = st.byMobile.containsKey(q.s("mobile"));
                require(q.s("mobile").matches("1\\d{10}"), 1008, "手机号格式不正确");
                require(!"1".equals(q.s("use")) || !known, 1003, "该手机号已注册");
                require(!"2".equals(q.s("use")) || known, 1001, "该手机号未注册");
                String refused = st.sendSms(q.s("mobile"), q.s("use"));
                require(refused == null, 1005, refused);
                return ok(o("message", "验证码已发送"), "验证码已发送");
            }
            case "/customer/register": {
                require(!st.byMobile.containsKey(q.s("mobile")), 1003, "该手机号已注册");
                require(st.checkSms(q.s("mobile"), "1", q.s("verificationCode")), 1004, "验证码错误或已过期");
                Store.Account a = st.newAccount(q.s("mobile"), q.s("pwd"));
                st.addCoins(a, st.c.get("registerCoins").getAsLong(), 365, "注册赠送金币", 3);
                return ok(o("customerId", a.id), "注册成功");
            }
            case "/customer/reset_pwd": {
                Store.Account a = st.byMobile.get(q.s("mobile"));
                require(a != null && !a.guest, 1001, "该手机号未注册");
                require(st.checkSms(q.s("mobile"), "2", q.s("verificationCode")), 1004, "验证码错误或已过期");
                a.pwd = q.s("pwd");
                return ok(null, "密码已重置");
            }
            case "/customer/modify_pwd": {
                Store.Account a = byId(q);
                require(a.pwd.equalsIgnoreCase(q.s("pwd")), 1002, "原密码错误");
                a.pwd = q.s("pwdNew");
                return ok(null, "密码修改成功");
            }
            case "/customer/query_custInfo": return ok(userInfo(user(q)));
            case "/customer/update_cust": {
                Store.Account a = byId(q);
                require(!q.s("nickName").trim().isEmpty(), 1006, "昵称不能为空");
                a.nick = q.s("nickName").trim();
                return ok(null, "修改成功");
            }
            case "/customer/set_headImg": {
                Store.Account a = byId(q);
                String b64 = q.s("file").replaceAll("\\s", "").replace('-', '+').replace('_', '/');
                try {
                    a.avatar = Base64.getDecoder().decode(b64 + "===".substring(0, (4 - b64.length() % 4) % 4));
                } catch (IllegalArgumentException e) {
                    throw new Refusal(1009, "头像数据无效");
                }
                require(a.avatar.length > 0, 1009, "头像数据无效");
                a.avatarVersion++;
                return ok(o("url", avatarUrl(a)), "上传成功");
            }
            case "/customer/query_lastProductVer":
            case "/customer/query_curProductVer": return version(q);
            case "/customer/query_dataConfByOrg": return ok(urlConfig());
            case "/customer/query_awaken_time": {
                JsonObject sp = st.c.getAsJsonObject("splash");
                return ok(o("imgUrl", h5("/img/splash.png?c=" + sp.get("color").getAsString() + "&w=720&h=1280"),
                        "awakenTime", sp.get("awakenTime"), "validTime", m.now() + sp.get("validDays").getAsLong() * 86400000L,
                        "createTime", started, "url", h5(sp.get("url").getAsString())));
            }
            case "/customer/input_visitorPwd": {
                boolean right = st.c.get("visitorPwd").getAsString().equals(q.s("pwd"));
                return ok(o("code", right ? 0 : 1, "message", right ? "验证通过" : "密码错误，请重新输入"));
            }
            case "/customer/query_popup": return popups(q);
            case "/customer/save_bounced": {
                Store.Account a = userOrGuest(q);
                if (a != null) a.bounced.add(q.i("tipId"));
                return ok(null);
            }
            case "/customer/query_play": return ads(q);
            case "/customer/query_adver": return banners(q);
            case "/message/save_device": {
                Store.Account a = st.accounts.get(q.i("customerId"));
                require(a != null, 1001, "用户不存在");
                a.device = q.s("deviceToken");
                return ok(null);
            }
            case "/broad/query_broadcast": return broadcasts();
            case "/hq_trade_record/stockt_config": {
                JsonArray out = new JsonArray();
                for (Market.Inst x : m.all) {
                    if (x.stock()) out.add(o("market_id", x.market, "market_code", x.market == 1 ? "SH" : "SZ", "stock_name", x.name, "stock_code", x.code));
                }
                return ok(out);
            }
            case "/yxg/query_sign": return volatility();
            case "/activity/save_share":
                userOrGuest(q);
                return ok(null, "分享成功");
            default:
                if (q.path.startsWith("/gold/") || q.path.startsWith("/fund/")) return gold(q);
                if (q.path.startsWith("/self_stock/")) return watchList(q);
                if (q.path.startsWith("/hq_trade_record/")) return guess(q);
                if (q.path.startsWith("/choose/") || q.path.startsWith("/strategy/")) return products(q);
                return fail(404, "no such API: " + q.path);
        }
    }

    // ---- account ----

    Object login(StubServer.Req q) {
        Store.Account a = st.byMobile.get(q.s("mobile"));
        require(a != null, 1001, "账号不存在");
        require(a.guest || a.pwd.equalsIgnoreCase(q.s("pwd")), 1002, "账号或密码错误");
        String session = st.login(a);
        if (!q.s("deviceToken").isEmpty()) a.device = q.s("deviceToken");
        return ok(o("customerId", a.id, "sessionCode", session, "mobile", a.mobile, "loginName", a.mobile,
                "nickName", a.nick, "uimage", avatarUrl(a), "registTip", a.guest ? "您当前是游客" : "注册用户", "email", "", "qq", "", "wx", "",
                "groupId", a.guest ? 0 : 1, "isStatus", true, "maxOnline", a.maxOnline, "pwd", "", "state", 1, "strategyStatus",
                a.subscriptions.isEmpty() ? 0 : 1), "登录成功");
    }

    String avatarUrl(Store.Account a) { return a.avatar == null ? "" : h5("/img/avatar/" + a.id + ".png?v=" + a.avatarVersion); }

    JsonObject userInfo(Store.Account a) {
        return o("customerId", a.id, "nickName", a.nick, "mobile", a.mobile, "loginName", a.mobile, "pwd", "",
                "registerTime", a.registered, "registerTip", "注册用户", "signStatus", 0, "activeStatus", 1, "customerType", 1,
                "orgCode", st.c.get("orgCode"), "refId", 0, "maxOnline", a.maxOnline, "fromCus", 0, "gender", 0, "iconUrl", avatarUrl(a));
    }

    Object version(StubServer.Req q) {
        JsonObject best = null;
        for (JsonElement e : st.c.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.get("productKey").getAsString().equals(q.s("productKey")) || !v.get("childProductKey").getAsString().equals(q.s("childProductKey"))) continue;
            if (best == null || compare(v.get("versionNumber").getAsString(), best.get("versionNumber").getAsString()) > 0) best = v;
        }
        require(best != null, 1010, "没有版本信息");
        JsonObject out = best.deepCopy();
        out.addProperty("verFileUrl", h5(st.c.getAsJsonObject("urlConfig").get("android").getAsString()));
        out.addProperty("childProductId", "2");
        out.addProperty("createId", "1");
        out.addProperty("createTime", best.get("verUploadTime").getAsString());
        out.addProperty("isNewVer", "1");
        return ok(out);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? StubServer.toInt(x[i]) : 0) - (i < y.length ? StubServer.toInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The URL settings, with every address pointing at this server's H5 listener. */
    JsonObject urlConfig() {
        JsonObject out = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : st.c.getAsJsonObject("urlConfig").entrySet()) {
            boolean url = !e.getKey().equals("PAY_SWITCH") && !e.getKey().equals("GRIND_REPORT");
            out.add(e.getKey(), url ? StubServer.json(h5(e.getValue().getAsString())) : e.getValue());
        }
        return out;
    }

    /** Whom an item is for: 0 everyone, 1 guests, 2 registered users. */
    static boolean audience(JsonObject item, boolean guest) {
        int t = item.has("userType") ? item.get("userType").getAsInt() : 0;
        return t == 0 || (t == 1) == guest;
    }

    boolean guestMobile(String mobile) {
        Store.Account a = st.byMobile.get(mobile);
        return a == null || a.guest;
    }

    Object popups(StubServer.Req q) {
        Store.Account a = userOrGuest(q);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.c.getAsJsonArray("popups")) {
            JsonObject p = e.getAsJsonObject();
            if (!audience(p, a == null) || (a != null && a.bounced.contains(p.get("tipId").getAsInt()))) continue;
            JsonObject r = p.deepCopy();
            r.addProperty("linkUrl", h5(p.get("linkUrl").getAsString()));
            out.add(r);
        }
        return ok(out);
    }

    Object ads(StubServer.Req q) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : st.c.getAsJsonArray("ads")) {
            JsonObject p = e.getAsJsonObject();
            if (!audience(p, guestMobile(q.s("mobile")))) continue;
            int id = p.get("activityId").getAsInt();
            out.add(o("activityId", id, "activityTitle", p.get("activityTitle"), "activityRemark", p.get("activityRemark"),
                    "activityTime", p.get("activityTime"), "activityType", p.get("activityType"), "activityUrl", h5(p.get("url").getAsString()),
                    "activityLogo", h5("/img/ad-" + id + ".png?c=" + p.get("color").getAsString() + "&w=600&h=800"),
                    "createTime", started, "jumpFlag", p.get("jumpFlag"), "orderNo", ++order, "strateType", p.get("strateType"),
                    "userType", p.get("userType")));
        }
        return ok(out);
    }

    Object banners(StubServer.Req q) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : st.c.getAsJsonArray("banners")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("adverType").getAsInt() != q.i("adverType") || !audience(p, guestMobile(q.s("mobile")))) continue;
            String url = p.get("url").getAsString();
            out.add(o("adverId", p.get("adverId"), "adverName", p.get("adverName"), "adverType", p.get("adverType"),
                    "adverPic", h5("/img/banner-" + p.get("adverId").getAsInt() + ".png?c=" + p.get("color").getAsString() + "&w=720&h=300"),
                    "adverUrl", url.isEmpty() ? "" : h5(url), "orderNo", ++order, "jumpFlag", p.get("jumpFlag"), "userType", p.get("userType")));
        }
        return ok(out);
    }

    /** Broadcast texts; "{code.market}" is replaced by that instrument's live price and change. */
    Object broadcasts() {
        JsonArray out = new JsonArray();
        Pattern p = Pattern.compile("\\{([0-9A-Z]+\\.[0-9]+)}");
        for (JsonElement e : st.c.getAsJsonArray("broadcasts")) {
            JsonObject b = e.getAsJsonObject();
            Matcher mt = p.matcher(b.get("value").getAsString());
            StringBuffer text = new StringBuffer();
            while (mt.find()) {
                Market.Snap sn = m.snap(m.asset(mt.group(1)));
                mt.appendReplacement(text, String.format("%.2f(%+.2f%%)", sn.now, sn.rise()));
            }
            mt.appendTail(text);
            out.add(o("type", b.get("type"), "value", text.toString()));
        }
        return ok(out);
    }

    /** Annualized 20-day volatility of the Shanghai index, with its level. */
    Object volatility() {
        List<Market.Bar> b = m.daily(m.find(0, "000001"), 0);
        double sum = 0, sq = 0;
        int n = 20;
        for (int i = b.size() - n; i < b.size(); i++) {
            double r = b.get(i).c / b.get(i - 1).c - 1;
            sum += r;
            sq += r * r;
        }
        double v = StubServer.r2(Math.sqrt(Math.max(0, sq / n - sum * sum / n / n)) * Math.sqrt(250) * 100);
        String level = v < 15 ? "低波动" : v < 25 ? "中波动" : "高波动";
        return ok(o("fValue", v, "date", b.get(b.size() - 1).d.toString(), "sTypeText", level,
                "sShortDescTest", "上证指数20日年化波动率" + v + "%",
                "sDescText", "近20个交易日上证指数年化波动率为" + v + "%，市场处于" + level + "状态。"));
    }

    // ---- coins, beans, balance ----

    Object gold(StubServer.Req q) {
        JsonObject rates = st.rates;
        switch (q.path) {
            case "/gold/give_goldTicket": {
                Store.Account a = byId(q);
                require(q.l("ticket") > 0, 2003, "数量无效");
                st.addCoins(a, q.l("ticket"), q.i("days") > 0 ? q.i("days") : 365, q.s("remark"), q.i("opeatorType"));
                return ok(null, "派发成功");
            }
            case "/gold/consume_goldTicket": {
                Store.Account a = byId(q);
                require(q.l("ticket") > 0 && st.spendCoins(a, q.l("ticket"), q.s("remark"), q.i("opeatorType")), 2002, "金币不足");
                return ok(null, "扣除成功");
            }
            case "/gold/give_goldPea": {
                Store.Account a = byId(q);
                require(q.l("pea") > 0, 2003, "数量无效");
                st.beans(a, q.l("pea"), "0", q.s("remark"), q.i("opeatorType"));
                return ok(null, "派发成功");
            }
            case "/gold/consume_goldPea": {
                Store.Account a = byId(q);
                require(q.l("pea") > 0 && st.beans(a, -q.l("pea"), "0", q.s("remark"), q.i("opeatorType")), 2002, "金豆不足");
                return ok(null, "扣除成功");
            }
            default:
        }
        Store.Account a = user(q);
        switch (q.path) {
            case "/gold/query_ticketPea":
                return ok(o("ticket", String.valueOf(st.coins(a)), "pea", String.valueOf(a.beans), "ticketRate", rates.get("ticketRate"),
                        "peaRate", rates.get("peaRate"), "convertRate", rates.get("convertRate")));
            case "/gold/profit_asset": {
                long pea = q.l("peaNum");
                long fen = pea * 100 / rates.get("peaRate").getAsLong();
                require(pea > 0 && fen > 0, 2003, "转入数量太少");
                require(st.beans(a, -pea, "0", "金豆转入余额", 2), 2002, "金豆不足");
                st.balance(a, fen, 0, "金豆转入", 3, "");
                return ok(o("peaNum", pea, "money", Store.yuan(fen)), "转入成功");
            }
            case "/gold/pay_money": {
                JsonObject cfg = null;
                for (JsonElement e : st.c.getAsJsonArray("recharge")) if (e.getAsJsonObject().get("cfgID").getAsInt() == q.i("cfgId")) cfg = e.getAsJsonObject();
                require(cfg != null, 2004, "充值档位不存在");
                Store.Order order = st.order(a, "充值" + cfg.get("coins").getAsLong() + "金币", cfg.get("price").getAsDouble());
                order.coins = cfg.get("coins").getAsLong();
                order.cfgId = cfg.get("cfgID").getAsInt();
                return ok(o("resultUrl", h5("/pay.html?orderNo=" + order.no), "orderNo", order.no));
            }
            case "/gold/query_effective": {
                List<Store.Batch> live = new ArrayList<>();
                synchronized (st) {
                    for (Store.Batch b : a.coins) if (b.left > 0 && b.expire > m.now()) live.add(b);
                }
                live.sort((x, y) -> Long.compare(x.expire, y.expire));
                JsonArray out = new JsonArray();
                for (Store.Batch b : live) {
                    out.add(o("customerId", a.id, "recordId", b.id, "goldNum", b.left, "goldType", b.type, "remark", b.remark, "opeatorTime", st.time(b.expire)));
                }
                return ok(out);
            }
            case "/gold/query_ticket": return ok(StubServer.json(st.page(a.coinLog, q.l("lastId"), q.i("count"))));
            case "/gold/query_pea": return ok(StubServer.json(st.page(a.beanLog, q.l("lastId"), q.i("count"))));
            case "/fund/query_account": return ok(o("profit", Store.yuan(a.balance)));
            case "/fund/query_account_record": return ok(StubServer.json(st.page(a.balanceLog, q.l("lastId"), q.i("count"))));
            default: return fail(404, "no such API: " + q.path);
        }
    }

    // ---- watch list ----

    Object watchList(StubServer.Req q) {
        Store.Account a = user(q);
        synchronized (a.stocks) {
            switch (q.path) {
                case "/self_stock/query": {
                    JsonArray out = new JsonArray();
                    for (String[] x : a.stocks) out.add(o("markId", x[0], "market", StubServer.toInt(x[0]), "code", x[1], "name", x[2]));
                    return ok(out);
                }
                case "/self_stock/add": {
                    Market.Inst x = m.find(q.i("markId"), q.s("code"));
                    require(x != null && x.kind != 'B', 4002, "没有找到该股票");
                    for (String[] y : a.stocks) require(!y[1].equals(x.code) || StubServer.toInt(y[0]) != x.market, 4001, "该股票已在自选股中");
                    a.stocks.add(0, new String[]{String.valueOf(x.market), x.code, x.name});
                    return ok(null, "添加自选股成功");
                }
                case "/self_stock/delete":
                case "/self_stock/update_stock": {
                    JsonArray given = JsonParser.parseString(q.s("stocks").isEmpty() ? "[]" : q.s("stocks")).getAsJsonArray();
                    List<String[]> list = new ArrayList<>();
                    for (JsonElement e : given) {
                        JsonObject j = e.getAsJsonObject();
                        Market.Inst x = m.find(QuoteApi.i(j, "markId"), QuoteApi.s(j, "code"));
                        require(x != null && x.kind != 'B', 4002, "没有找到股票" + QuoteApi.s(j, "code"));
                        list.add(new String[]{String.valueOf(x.market), x.code, x.name});
                    }
                    if (q.path.endsWith("delete")) {
                        a.stocks.removeIf(y -> {
                            for (String[] z : list) if (z[0].equals(y[0]) && z[1].equals(y[1])) return true;
                            return false;
                        });
                        return ok(null, "删除成功");
                    }
                    a.stocks.clear();
                    a.stocks.addAll(list);
                    return ok(null, "同步成功");
                }
                default: return fail(404, "no such API: " + q.path);
            }
        }
    }

    // ---- the guessing game ----

    Object guess(StubServer.Req q) {
        JsonObject g = st.c.getAsJsonObject("guess");
        switch (q.path) {
            case "/hq_trade_record/query_choose_area": {
                String type = g.getAsJsonObject("areas").has(q.s("type")) ? q.s("type") : "2";
                JsonArray areas = g.getAsJsonObject("areas").getAsJsonArray(type), out = new JsonArray();
                for (int i = 0; i < areas.size(); i++) {
                    JsonArray v = areas.get(i).getAsJsonArray();
                    out.add(o("id", StubServer.toInt(type) * 100 + i, "lowShelves", v.get(0), "highShelves", v.get(1), "multiple", v.get(2)));
                }
                return ok(out);
            }
            case "/hq_trade_record/query_gold_configure": {
                JsonArray out = new JsonArray();
                for (int i = 0; i < g.getAsJsonArray("gold").size(); i++) out.add(o("id", i + 1, "denomination", g.getAsJsonArray("gold").get(i)));
                return ok(out);
            }
            case "/hq_trade_record/market_click":
                userOrGuest(q);
                return ok(null);
            case "/hq_trade_record/market_status": {
                Store.Account a = userOrGuest(q);
                Market.Inst x = m.asset(q.s("assetId"));
                require(x != null, 4002, "没有找到该股票");
                return ok(guessStatus(a, x));
            }
            case "/hq_trade_record/order": {
                Store.Account a = user(q);
                Market.Inst x = m.asset(q.s("assetId"));
                require(x != null, 4002, "没有找到该股票");
                int area = q.i("shelveid"), gold = q.i("goldid");
                JsonArray areas = g.getAsJsonObject("areas").has(String.valueOf(area / 100)) ? g.getAsJsonObject("areas").getAsJsonArray(String.valueOf(area / 100)) : null;
                require(areas != null && area % 100 < areas.size() && gold >= 1 && gold <= g.getAsJsonArray("gold").size(), 2005, "竞猜选项无效");
                require(m.revealed(m.now()) < x.mc.length * 4, 2001, "今日竞猜已截止，请下个交易日再来");
                JsonArray v = areas.get(area % 100).getAsJsonArray();
                long stake = g.getAsJsonArray("gold").get(gold - 1).getAsLong();
                require(st.spendCoins(a, stake, "竞猜" + x.name, 10), 2002, "金币不足");
                synchronized (st) {
                    a.guesses.add(0, o("id", a.guesses.size() + 1, "assetId", x.id(), "name", x.name, "areaId", area, "goldId", gold, "low", v.get(0), "high", v.get(1),
                            "multiple", v.get(2), "stake", stake, "openprice", q.s("openprice"), "day", m.tradeDay().toString(),
                            "time", st.time(), "state", "待开奖"));
                }
                return ok(null, "竞猜成功");
            }
            default: return fail(404, "no such API: " + q.path);
        }
    }

    /**
     * The game's state for a stock at the server's clock: 4 while the user's guess on it waits for the
     * close (result at 15:00), else 5 (guessing open) in the trading sessions of a trading day,
     * 2 in the midday break (open again at 13:00), 1 before 9:00, after the close and on days
     * without trading (open at 9:00).
     */
    JsonObject guessStatus(Store.Account a, Market.Inst x) {
        LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(m.now()), Market.CST);
        String day = m.tradeDay().toString();
        if (a != null) {
            synchronized (st) {
                for (JsonObject g : a.guesses) {
                    if (g.get("assetId").getAsString().equals(x.id()) && g.get("day").getAsString().equals(day)
                            && "待开奖".equals(g.get("state").getAsString()) && g.has("areaId")) {
                        return o("type", 4, "areaId", g.get("areaId"), "goldId", g.get("goldId"), "tip", "",
                                "remark", "已竞猜" + x.name + "涨跌幅在[" + g.get("low") + "%, " + g.get("high") + "%]，"
                                        + g.get("multiple") + "倍，" + g.get("stake") + "金币，15:00公布结果");
                    }
                }
            }
        }
        int minute = now.getHour() * 60 + now.getMinute();
        boolean tradingDay = Market.weekday(now.toLocalDate());
        int type = !tradingDay || minute < 9 * 60 || minute >= 15 * 60 ? 1 : minute >= 11 * 60 + 30 && minute < 13 * 60 ? 2 : 5;
        return o("type", type, "areaId", "", "goldId", "", "remark", "",
                "tip", type == 1 ? "竞猜将于9:00开始" : type == 2 ? "竞猜将于13:00开始" : "");
    }

    // ---- strategies, stock picking, packages ----

    Object products(StubServer.Req q) {
        Strategies sg = new Strategies(s);
        switch (q.path) {
            case "/choose/query_appfirst": {
                JsonArray out = new JsonArray();
                for (JsonElement e : st.c.getAsJsonArray("patterns")) out.add(sg.pattern(e.getAsJsonObject()));
                return ok(out);
            }
            case "/choose/query_permission": {
                Store.Account a = userOrGuest(q);
                JsonArray out = new JsonArray();
                for (JsonElement e : st.c.getAsJsonArray("patterns")) {
                    JsonObject p = e.getAsJsonObject();
                    String code = p.get("modeCode").getAsString();
                    long orders = 0;
                    synchronized (st.orders) {
                        for (Store.Order o : st.orders.values()) if (a != null && o.account == a.id && o.paid && code.equals(o.product)) orders++;
                    }
                    boolean free = "free".equals(p.get("status").getAsString());
                    out.add(o("stockCode", code, "orderNum", orders, "isExit", free || st.subscribedDays(a, code) > 0 ? 1 : 0, "status", p.get("status")));
                }
                return ok(out);
            }
            case "/choose/query_choose_price": return ok(st.packages(q.s("productCode")));
            case "/strategy/query_strategy_price": return ok(st.packages(q.s("strategyCode")));
            case "/choose/choose_pay":
            case "/strategy/strategy_pay": {
                Store.Account a = user(q);
                require(!"0".equals(st.c.getAsJsonObject("urlConfig").get("PAY_SWITCH").getAsString()), 2006, "暂未开放购买");
                JsonObject pkg = st.packageById(q.i("packageId"));
                require(pkg != null && pkg.get("packageCode").getAsString().equals(q.s("packageCode")), 2007, "套餐不存在");
                require(("," + pkg.get("packagePayType").getAsString() + ",").contains("," + q.i("payType") + ","), 2008, "不支持该支付方式");
                JsonObject r = st.buy(a, pkg, q.i("payType"));
                require(!r.has("refused"), 2002, r.has("refused") ? r.get("refused").getAsString() : "");
                return ok(r, r.has("message") ? r.get("message").getAsString() : "请完成支付");
            }
            case "/strategy/isSubscribe": {
                Store.Account a = userOrGuest(q);
                String code = q.s("strategy_code");
                require(sg.def(code, "strategies", "code") != null, 2009, "策略不存在");
                long days = st.subscribedDays(a, code);
                return ok(o("days", days > 0 ? String.valueOf(days) : "", "remark", days > 0 ? "续订（剩余" + days + "天）" : "立即订阅",
                        "type", 1, "isSubscribe", days > 0 ? 1 : 0));
            }
            case "/strategy/allotment": {
                JsonArray out = new JsonArray();
                for (String code : sg.group(q.s("strategy_code"))) out.add(sg.summary(sg.run(code)));
                return ok(out);
            }
            case "/strategy/route": {
                int n = 0;
                for (String code : q.s("strategy_code").split(",")) n += sg.subscribers(code.trim());
                return ok(o("earn_person_count", n));
            }
            case "/strategy/allotment_detail": {
                Strategies.Run r = sg.run(q.s("strategy_code"));
                require(r != null, 2009, "策略不存在");
                return ok(sg.summary(r));
            }
            case "/strategy/stock_record": {
                Strategies.Run r = sg.run(q.s("strategy_code"));
                require(r != null, 2009, "策略不存在");
                return ok(sg.stockRecord(r, q.s("stockCode"), q.i("pageIndex"), q.i("pageSize") > 0 ? q.i("pageSize") : 20));
            }
            default: return fail(404, "no such API: " + q.path);
        }
    }

    // ---- the warning API ----

    Object warn(StubServer.Req q) {
        JsonObject cmd = q.json != null && q.json.has("cmd") ? q.json.getAsJsonObject("cmd") : null;
        if (cmd == null) return o("status", 1, "msg", "缺少cmd");
        Store.Account a = st.accounts.get(QuoteApi.i(cmd, "userid"));
        if (a == null || a.guest) return o("status", 2, "msg", "用户不存在");
        if (!QuoteApi.s(cmd, "token").isEmpty()) a.device = QuoteApi.s(cmd, "token");
        String msg = "查询成功";
        synchronized (st) {
            if ("set".equals(QuoteApi.s(cmd, "fc"))) {
                for (JsonElement e : cmd.has("warns") ? cmd.getAsJsonArray("warns") : new JsonArray()) {
                    JsonObject w = e.getAsJsonObject();
                    Market.Inst x = m.find(QuoteApi.i(w, "marketid"), QuoteApi.s(w, "code"));
                    if (x == null) return o("status", 3, "msg", "没有找到股票" + QuoteApi.s(w, "code"));
                    JsonObject kept = o("marketid", x.market, "code", x.code, "name", x.name); // the key the app reads back
                    for (String k : new String[]{"pricemax", "pricemin", "risemax", "fallmax"}) {
                        if (w.has(k)) kept.addProperty(k, StubServer.toDouble(w.get(k).getAsString()));
                    }
                    if (kept.size() == 3) {
                        a.warns.remove(x.id());
                        msg = "预警已删除";
                    } else {
                        a.warns.put(x.id(), kept);
                        msg = "预警设置成功";
                    }
                }
            }
            JsonArray warns = new JsonArray();
            for (JsonObject w : a.warns.values()) {
                JsonObject r = w.deepCopy();
                r.remove("firedOn");
                warns.add(r);
            }
            return o("status", 0, "msg", msg, "data", o("warns", warns));
        }
    }

}
