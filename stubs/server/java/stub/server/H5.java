/*
 * Stand-in for the app's backend server (not part of the app): the H5/static server. Plain HTML
 * pages at the paths the app opens, rendered from the server's state; where a page drives the app
 * it calls the app's JS bridge (WebViewJavascriptBridge.callHandler('executeNative', ...) or
 * window.android.executeNative(...)) with {command, content, params}. Pages about one user take the
 * session from ?sessionCode= and otherwise ask the app for it (msg://userInfo). Also images
 * (generated PNGs, uploaded avatars), the report PDF, the upgrade APK and the online payment page,
 * which stays unpaid until a test marks the order paid.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class H5 {
    private final StubServer s;
    private final Store st;
    private final Market m;

    H5(StubServer s) {
        this.s = s;
        st = s.store;
        m = s.market;
    }

    String base() { return s.url("h5"); }

    static final String JS = "function dz(c,t,p,cb){var s=JSON.stringify({command:c,content:t,params:p||{}});"
            + "var b=window.WebViewJavascriptBridge;if(b)b.callHandler('executeNative',s,cb);else if(window.android)window.android.executeNative(s);}"
            + "function ready(f){if(window.WebViewJavascriptBridge||window.android)f();else document.addEventListener('WebViewJavascriptBridgeReady',f,false);}"
            + "function withSession(){ready(function(){dz('msg','userInfo',{},function(r){var u=typeof r=='string'?JSON.parse(r):r;"
            + "if(u&&u.isLogin&&u.sessionCode)location.replace(location.href+(location.search?'&':'?')+'sessionCode='+u.sessionCode);});});}"
            + "function fitHeight(){ready(function(){dz('msg','resetHeight',{height:document.body.scrollHeight});});}";

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px}"
                + "table{border-collapse:collapse;width:100%}td,th{border-bottom:1px solid #ddd;padding:6px;text-align:left}"
                + "a.b,button{display:inline-block;margin:4px 0;padding:8px 14px;background:#e9483f;color:#fff;border:0;border-radius:4px;text-decoration:none}"
                + ".up{color:#e9483f}.down{color:#1aa34a}</style></head><body><h1>" + esc(title) + "</h1>" + body
                + "<script>" + JS + script + "</script></body></html>";
    }

    /** A link that sends a command to the app. */
    static String cmd(String label, String command, String content, JsonObject params) {
        return "<a class=\"b\" href=\"javascript:void(0)\" onclick='dz(\"" + command + "\",\"" + content + "\"," + esc(params == null ? "{}" : params.toString())
                + ")'>" + esc(label) + "</a> ";
    }

    static String table(List<String[]> rows) {
        StringBuilder b = new StringBuilder("<table>");
        for (int i = 0; i < rows.size(); i++) {
            b.append("<tr>");
            for (String c : rows.get(i)) b.append(i == 0 ? "<th>" : "<td>").append(c).append(i == 0 ? "</th>" : "</td>");
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    static String pct(double v) { return "<span class=\"" + (v >= 0 ? "up" : "down") + "\">" + String.format("%+.2f%%", v) + "</span>"; }

    Object handle(StubServer.Req q) throws Exception {
        String p = q.path;
        if (p.startsWith("/img/")) return image(q);
        if (p.equals("/report.pdf")) return new StubServer.Resp(200, "application/pdf", pdf(), null);
        if (p.endsWith(".apk")) return new StubServer.Resp(200, "application/vnd.android.package-archive", apk(), null);
        String html = html(q, p);
        return html == null ? new StubServer.Resp(404, "text/html; charset=utf-8", page("页面不存在", esc(p), "").getBytes(StandardCharsets.UTF_8), null)
                : StubServer.Resp.html(html);
    }

    String html(StubServer.Req q, String p) {
        switch (p) {
            case "/index.html": return page("首页", indices() + rising() + cmd("策略排行", "url", base() + "/strategy_ranking.html", null)
                    + cmd("量化选股", "view", "screenViewController", null) + cmd("签到领金币", "url", base() + "/sign-in.html", null), "fitHeight();");
            case "/discover-more.html": return page("发现", cmd("策略排行", "url", base() + "/strategy_ranking.html", null)
                    + cmd("量化选股", "view", "screenViewController", null) + cmd("竞猜记录", "url", base() + "/guess-record.html", null)
                    + cmd("操盘报告", "view", "checkJYReportPassword", StubServer.o("authorized", false))
                    + cmd("金币充值", "url", base() + "/charge-coin.html", null) + cmd("我的预警", "view", "myWarning", null), "");
            case "/stock-news.html": return page("资讯", news(), "fitHeight();");
            case "/gghq.html": return page("个股资料", profile(m.find("SH".equals(q.s("exchange")) ? 1 : 1001, q.s("stockcode")))
                    + "<h2>资讯</h2>" + cmd("市场资讯", "url", base() + "/stock-news.html", null), "fitHeight();");
            case "/strategy_ranking.html":
            case "/home.html": return page("策略排行", ranking(), "");
            case "/strategy_today.html": return strategy(q.s("strategy_code"));
            case "/quantitative.html": return q.s("strategyCode").isEmpty() || "null".equals(q.s("strategyCode")) ? page("量化监控", ranking(), "") : strategy(q.s("strategyCode"));
            case "/ddpg.html": return page("多多配股", cmd("进取型", "view", "allotmentStockStrategy", StubServer.o("strategyCode", "long_aggressive", "name", "进取型"))
                    + cmd("稳健型", "view", "allotmentStockStrategy", StubServer.o("strategyCode", "long_prudent", "name", "稳健型"))
                    + cmd("防守型", "view", "allotmentStockStrategy", StubServer.o("strategyCode", "long_defensive", "name", "防守型")), "");
            case "/stock_mode_detail.html": return pattern(q.s("modeCode"));
            case "/charge-coin.html": return charge();
            case "/pay.html": return pay(q.s("orderNo"));
            case "/active_list.html": return activities();
            case "/about-us.html": return page("关于我们", "<p>当前版本：" + esc(q.s("version")) + "</p><p>最新版本："
                    + esc(latestVersion()) + "</p><p>本页由本机的后台替身服务提供。</p>", "");
            case "/share.html": return share(q);
            case "/jinyingdao.html":
            case "/CoinProject/IndexController/index": return page("交易单", ranking() + cmd("全屏", "msg", "fullScreen", null)
                    + cmd("退出全屏", "msg", "exitView", null) + cmd("充值", "msg", "openCharge", null), "");
            case "/choose_trade.html": return trade(q);
            case "/memberdcb/Zjxc/ZjxcUserServlet": return page("微交易", "<p>微交易由合作方提供，本机替身服务不提供下单。</p><p>账户：" + esc(q.s("mobile")) + "</p>", "");
            case "/trade.html": return page("实盘交易", "<p>实盘交易需由券商提供，本机替身服务不提供下单。</p><p>股票代码：" + esc(q.s("stkcode")) + "</p>", "");
            case "/new-stock.html": return page("新股日历", "<p>近期没有新股申购。</p>", "");
            case "/like-kline.html": return page("类K线", likeKline(), "");
            case "/chip.html": return page("筹码分布", chips(), "");
            case "/diagnose.html": return diagnose(m.find(-1, q.s("code")));
            case "/turntable.html": return page("幸运转盘", "<p>本期转盘活动已结束，敬请期待。</p>", "");
            case "/exchange-mall.html": return page("积分商城", "<p>商城商品正在上架中。</p>" + cmd("查看金币", "view", "coinViewController", null), "");
            case "/CoinProject/dzkj/StrategyController/SALESHtml": return page("策略送金币", ranking(), "");
            case "/sign/index": return user(q, "/sign-in.html");
            default: return user(q, p);
        }
    }

    /** Pages about the signed-in user. */
    String user(StubServer.Req q, String p) {
        String[] known = {"/my-message.html", "/early-warning.html", "/my_strategy.html", "/my_stock_mode.html", "/sign-in.html",
                "/guess-record.html", "/my-privilege.html", "/feedBack.html", "/complain-us.html", "/withdraw.html"};
        boolean ok = false;
        for (String k : known) ok |= k.equals(p);
        if (!ok) return null;
        String session = q.s("sessionCode");
        Store.Account a = st.session(session);
        if (session.isEmpty() || a != null && a.guest) {
            return page("请稍候", "<p>正在获取登录信息……登录后才能查看本页。</p>" + cmd("登录", "view", "loginView", null), p.equals("/withdraw.html")
                    ? "var h=location.hash.substring(1);if(h)location.replace(location.pathname+'?sessionCode='+h);else withSession();" : "withSession();");
        }
        if (a == null) {
            return page("登录已失效", "<p>登录已失效，请重新登录。</p>", "ready(function(){dz('msg','sessionCodeExpire',{message:'登录已失效，请重新登录'});});");
        }
        StringBuilder b = new StringBuilder();
        List<String[]> rows = new ArrayList<>();
        switch (p) {
            case "/my-message.html":
            case "/early-warning.html": {
                boolean warns = p.startsWith("/early");
                rows.add(new String[]{"时间", "标题", "内容"});
                synchronized (st) {
                    for (JsonObject msg : a.messages) {
                        if (warns && !msg.has("warn")) continue;
                        rows.add(new String[]{msg.get("time").getAsString(), esc(msg.get("title").getAsString()), esc(msg.get("content").getAsString())});
                    }
                }
                return page(warns ? "预警记录" : "我的消息", table(rows) + (warns ? cmd("预警设置", "view", "myWarning", null) : ""), "");
            }
            case "/my_strategy.html":
            case "/my_stock_mode.html":
            case "/my-privilege.html": {
                rows.add(new String[]{"产品", "剩余天数"});
                List<String> products = st.products();
                int strategies = st.c.getAsJsonArray("strategies").size();
                if (p.equals("/my_strategy.html")) products = products.subList(0, strategies);
                if (p.equals("/my_stock_mode.html")) products = products.subList(strategies, products.size());
                for (String product : products) {
                    long days = st.subscribedDays(a, product);
                    if (days > 0) rows.add(new String[]{esc(st.name(product)), String.valueOf(days)});
                }
                b.append(table(rows)).append("<p>金币：").append(st.coins(a)).append("　金豆：").append(a.beans).append("　余额：")
                        .append(Store.yuan(a.balance)).append("元</p>");
                String script = p.equals("/my_strategy.html") ? "ready(function(){dz('msg','goSubscribe',{url:'" + base() + "/strategy_ranking.html'});});" : "";
                return page(p.equals("/my-privilege.html") ? "我的特权" : "我的订阅", b.toString() + cmd("去订阅", "url", base() + "/strategy_ranking.html", null), script);
            }
            case "/sign-in.html": {
                java.time.LocalDate today = java.time.LocalDate.now(Market.CST);
                if (!q.s("sign").isEmpty() && !a.signIns.contains(today)) {
                    a.signIns.add(today);
                    st.addCoins(a, st.c.get("signInCoins").getAsLong(), 30, "签到奖励", 4);
                }
                boolean signed = a.signIns.contains(today);
                b.append("<p>累计签到").append(a.signIns.size()).append("天，当前金币").append(st.coins(a)).append("。</p>");
                b.append(signed ? "<p>今天已签到。</p>" : "<a class=\"b\" href=\"?sessionCode=" + esc(session) + "&sign=1\">签到领"
                        + st.c.get("signInCoins").getAsLong() + "金币</a>");
                return page("每日签到", b.toString(), "");
            }
            case "/guess-record.html": {
                rows.add(new String[]{"时间", "股票", "区间", "金币", "结果"});
                synchronized (st) {
                    for (JsonObject g : a.guesses) {
                        rows.add(new String[]{g.get("time").getAsString(), esc(g.get("name").getAsString()),
                                "[" + g.get("low").getAsString() + "%, " + g.get("high").getAsString() + "%] ×" + g.get("multiple").getAsString(),
                                g.get("stake").getAsString(), g.get("state").getAsString() + (g.has("win") ? " +" + g.get("win").getAsString() : "")});
                    }
                }
                return page("竞猜记录", table(rows), "");
            }
            case "/withdraw.html": {
                long fen = Math.round(StubServer.toDouble(q.s("amount")) * 100);
                if (fen > 0) {
                    boolean done = st.balance(a, -fen, 0, "余额提现", 4, "");
                    b.append(done ? "<p>提现申请已提交：" + Store.yuan(fen) + "元，预计1-3个工作日到账。</p>" : "<p>余额不足，提现失败。</p>");
                }
                b.append("<p>可提现余额：").append(Store.yuan(a.balance)).append("元</p><form><input type=\"hidden\" name=\"sessionCode\" value=\"")
                        .append(esc(session)).append("\"><input name=\"amount\" placeholder=\"提现金额\"><button>提现</button></form>");
                return page("余额提现", b.toString(), "");
            }
            default: {
                String text = q.s("text").trim();
                if (!text.isEmpty()) {
                    st.feedback.add(StubServer.o("customerId", a.id, "page", p, "text", text, "time", st.time()));
                    return page("提交成功", "<p>感谢您的反馈，我们会尽快处理。</p>", "ready(function(){dz('msg','msgTrue',{});});");
                }
                return page(p.startsWith("/feed") ? "意见反馈" : "投诉建议", "<form><input type=\"hidden\" name=\"sessionCode\" value=\"" + esc(session)
                        + "\"><textarea name=\"text\" rows=\"6\" style=\"width:100%\"></textarea><button>提交</button></form>", "");
            }
        }
    }

    String indices() {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"指数", "最新", "涨跌幅"});
        for (Market.Inst x : m.all) {
            if (x.kind != 'I') continue;
            Market.Snap sn = m.snap(x);
            rows.add(new String[]{stockLink(x), String.format("%.2f", sn.now), pct(sn.rise())});
        }
        return table(rows);
    }

    String stockLink(Market.Inst x) {
        return "<a href=\"javascript:void(0)\" onclick='dz(\"view\",\"showStockDetail\"," + StubServer.o("Code", x.code, "stkName", x.name,
                "marketID", String.valueOf(x.market), "stkType", x.stock() ? (x.market == 1 ? 28 : 0) : 3) + ")'>" + esc(x.name) + "</a>";
    }

    String rising() {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"涨幅榜", "最新", "涨跌幅"});
        List<Market.Inst> stocks = new ArrayList<>();
        for (Market.Inst x : m.all) if (x.stock()) stocks.add(x);
        for (Market.Snap sn : m.ranked(stocks, 1, true).subList(0, 3)) rows.add(new String[]{stockLink(sn.x), String.format("%.2f", sn.now), pct(sn.rise())});
        return table(rows);
    }

    String news() {
        StringBuilder b = new StringBuilder();
        for (Market.Inst x : m.all) {
            if (!x.stock()) continue;
            Market.Snap sn = m.snap(x);
            b.append("<p>").append(stockLink(x)).append("：最新价").append(String.format("%.2f", sn.now)).append("，涨跌幅").append(pct(sn.rise()))
                    .append("，成交额").append(String.format("%.2f", sn.amt / 1e8)).append("亿元。</p>");
        }
        return b.toString();
    }

    String profile(Market.Inst x) {
        if (x == null || !x.stock()) return "<p>暂无该股票资料。</p>";
        Market.Snap sn = m.snap(x);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{esc(x.name), x.code});
        rows.add(new String[]{"总股本", String.format("%.2f亿股", x.shares / 1e8)});
        rows.add(new String[]{"流通股", String.format("%.2f亿股", x.floatShares / 1e8)});
        rows.add(new String[]{"每股收益", String.valueOf(x.eps)});
        rows.add(new String[]{"每股净资产", String.valueOf(x.nav)});
        rows.add(new String[]{"市盈率", String.format("%.2f", sn.now / x.eps)});
        rows.add(new String[]{"市净率", String.format("%.2f", sn.now / x.nav)});
        rows.add(new String[]{"总市值", String.format("%.2f亿元", sn.now * x.shares / 1e8)});
        return table(rows);
    }

    String ranking() {
        Strategies sg = new Strategies(s);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : st.c.getAsJsonArray("strategies")) all.add(sg.summary(sg.run(e.getAsJsonObject().get("code").getAsString())));
        all.sort((x, y) -> Double.compare(y.get("earn_rate").getAsDouble(), x.get("earn_rate").getAsDouble()));
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"策略", "类型", "累计收益", "超越沪深300"});
        for (JsonObject r : all) {
            rows.add(new String[]{"<a href=\"javascript:void(0)\" onclick='dz(\"view\",\"allotmentStockDetail\"," + StubServer.o("strategyCode",
                    r.get("strategy_code"), "name", r.get("strategy_name")) + ")'>" + esc(r.get("strategy_name").getAsString()) + "</a>",
                    r.get("type").getAsString(), pct(r.get("earn_rate").getAsDouble() * 100), pct(r.get("exceed_hs").getAsDouble() * 100)});
        }
        return table(rows);
    }

    String strategy(String code) {
        Strategies sg = new Strategies(s);
        List<String> group = sg.group(code); // a group's code (the DDPG page's links) shows its first strategy
        String shown = group.isEmpty() ? code : group.get(0);
        Strategies.Run r = sg.run(shown);
        if (r == null) return page("策略", "<p>没有该策略。</p>", "");
        JsonObject sum = sg.summary(r);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"日期", "股票", "方向", "价格", "数量"});
        for (int i = r.trades.size() - 1; i >= 0 && rows.size() <= 10; i--) {
            Strategies.Trade t = r.trades.get(i);
            rows.add(new String[]{r.dates.get(t.day).toString(), "<a href=\"javascript:void(0)\" onclick='dz(\"view\",\"stockRecord\","
                    + StubServer.o("strategyCode", shown, "stockCode", t.x.code, "marketID", String.valueOf(t.x.market)) + ")'>" + esc(t.x.name) + "</a>",
                    t.buy ? "买入" : "卖出", String.format("%.2f", t.price), String.valueOf(t.num)});
        }
        return page(sum.get("strategy_name").getAsString(), "<p>累计收益" + pct(sum.get("earn_rate").getAsDouble() * 100) + "，持仓"
                + String.format("%.0f%%", sum.get("hold_percent").getAsDouble() * 100) + "，运行" + sum.get("run_days").getAsString() + "个交易日。</p>"
                + table(rows) + cmd("订阅策略", "view", "paymentView", StubServer.o("strategyCode", code, "type", sum.get("type"), "strategyName", sum.get("strategy_name"))), "");
    }

    String pattern(String code) {
        JsonObject def = new Strategies(s).def(code, "patterns", "modeCode");
        if (def == null) return page("选股", "<p>没有该选股模型。</p>", "");
        JsonObject p = new Strategies(s).pattern(def);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"入选日", "股票", "入选以来"});
        for (JsonElement e : p.getAsJsonArray("v")) {
            JsonObject v = e.getAsJsonObject();
            rows.add(new String[]{v.get("time").getAsString(), esc(v.get("name").getAsString()), pct(v.get("dayRise").getAsDouble() * 100)});
        }
        return page(def.get("modeName").getAsString(), "<p>技术指标：" + esc(def.get("techQuota").getAsString()) + "；次日上涨概率"
                + String.format("%.1f%%", p.get("winRate").getAsDouble() * 100) + "</p>" + table(rows)
                + cmd("订阅选股", "view", "highQualityStockPay", StubServer.o("stockCode", code, "modeName", def.get("modeName"))), "");
    }

    String charge() {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.c.getAsJsonArray("recharge")) {
            JsonObject r = e.getAsJsonObject();
            b.append("<p>").append(cmd(r.get("coins").getAsString() + "金币 / " + r.get("price").getAsString() + "元", "view", "rechargeViewController",
                    StubServer.o("cfgID", r.get("cfgID")))).append("</p>");
        }
        return page("金币充值", b.toString(), "");
    }

    String pay(String no) {
        Store.Order order = st.orders.get(no);
        if (order == null) return page("在线支付", "<p>订单不存在。</p>", "");
        if (order.paid) return page("支付成功", "<p>订单" + esc(no) + "已支付。</p>", "location.replace('https://apppayment.com/');");
        return page("在线支付", "<p>订单：" + esc(no) + "</p><p>" + esc(order.title) + "，金额" + String.format("%.2f", order.price)
                + "元</p><p>等待支付中……（本机替身服务不收款：订单保持未支付。）</p>", "setTimeout(function(){location.reload();},3000);");
    }

    String activities() {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.c.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            b.append("<h3>").append(esc(a.get("activityTitle").getAsString())).append("</h3><p>").append(esc(a.get("activityRemark").getAsString()))
                    .append("（").append(esc(a.get("activityTime").getAsString())).append("）</p>");
        }
        return page("活动列表", b.toString(), "");
    }

    String latestVersion() {
        String v = "";
        for (JsonElement e : st.c.getAsJsonArray("versions")) {
            String n = e.getAsJsonObject().get("versionNumber").getAsString();
            if (UserApi.compare(n, v) > 0) v = n;
        }
        return v;
    }

    String share(StubServer.Req q) {
        Store.Account a = st.accounts.get(q.i("customerId"));
        String who = a == null || a.guest ? "" : (a.nick.isEmpty() ? a.mobile.substring(0, 3) + "****" + a.mobile.substring(7) : a.nick);
        JsonObject share = StubServer.o("title", "投资顾问", "content", who + "邀请您一起看行情、用策略", "url", base() + "/share.html", "thumb", base() + "/img/logo.png?c=E9483F&w=120&h=120");
        return page("分享", "<p>" + esc(share.get("content").getAsString()) + "</p>" + cmd("分享给好友", "view", "showShareView", share),
                "ready(function(){dz('msg','showShareButton',{urlParams:" + share + "});});");
    }

    String trade(StubServer.Req q) {
        Store.Account a = st.session(q.s("sessionCode"));
        if (a == null || a.guest) return page("交易", "<p>请先登录。</p>" + cmd("注册", "msg", "register", StubServer.o("url", base() + "/choose_trade.html")),
                "ready(function(){dz('msg','needLogin',{});});");
        return page("交易", "<p>账户：" + esc(a.mobile) + "</p><p>可用余额：" + Store.yuan(a.balance) + "元</p>" + cmd("联系客服", "msg", "service", null)
                + cmd("退出交易", "msg", "loginOut", null), "");
    }

    /** For each stock, the other stock whose last 20 daily returns correlate best with its own. */
    String likeKline() {
        List<Market.Inst> stocks = new ArrayList<>();
        for (Market.Inst x : m.all) if (x.stock()) stocks.add(x);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"股票", "走势最相似", "相关系数"});
        for (Market.Inst x : stocks) {
            Market.Inst best = null;
            double bestC = -2;
            for (Market.Inst y : stocks) {
                if (y == x) continue;
                double c = correlation(returns(x), returns(y));
                if (c > bestC) {
                    bestC = c;
                    best = y;
                }
            }
            rows.add(new String[]{esc(x.name), esc(best.name), String.format("%.2f", bestC)});
        }
        return table(rows);
    }

    double[] returns(Market.Inst x) {
        List<Market.Bar> b = m.daily(x, 1);
        double[] r = new double[20];
        for (int i = 0; i < 20; i++) r[i] = b.get(b.size() - 20 + i).c / b.get(b.size() - 21 + i).c - 1;
        return r;
    }

    static double correlation(double[] a, double[] b) {
        double ma = 0, mb = 0, ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    /** Average cost of the volume traded over the daily bars, and the share of it now in profit. */
    String chips() {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"股票", "平均成本", "获利比例"});
        for (Market.Inst x : m.all) {
            if (!x.stock()) continue;
            double now = m.snap(x).now, v = 0, pv = 0, win = 0;
            for (Market.Bar b : m.daily(x, 1)) {
                double avg = (b.o + b.h + b.l + b.c) / 4;
                v += b.v;
                pv += avg * b.v;
                if (avg < now) win += b.v;
            }
            rows.add(new String[]{esc(x.name), String.format("%.2f", pv / v), String.format("%.1f%%", win / v * 100)});
        }
        return table(rows);
    }

    String diagnose(Market.Inst x) {
        if (x == null) return page("诊股", "<p>没有找到该股票。</p>", "");
        List<Market.Bar> b = m.daily(x, 1);
        double now = b.get(b.size() - 1).c, ma20 = Strategies.ma(b, b.size() - 1, 20), ma5 = Strategies.ma(b, b.size() - 1, 5);
        double chg20 = now / b.get(b.size() - 21).c - 1;
        String trend = now > ma20 ? (ma5 > ma20 ? "多头排列，短期趋势向上" : "站上20日均线，趋势转强") : (ma5 < ma20 ? "空头排列，短期趋势向下" : "跌破20日均线，趋势转弱");
        return page("诊股：" + x.name, "<p>最新价" + String.format("%.2f", now) + "，5日均线" + String.format("%.2f", ma5) + "，20日均线"
                + String.format("%.2f", ma20) + "。</p><p>近20日涨跌幅" + pct(chg20 * 100) + "，" + trend + "。</p>", "");
    }

    // ---- files ----

    Object image(StubServer.Req q) throws Exception {
        String p = q.path;
        if (p.startsWith("/img/avatar/")) {
            Store.Account a = st.accounts.get(StubServer.toInt(p.substring(12).replaceAll("\\..*", "")));
            if (a == null || a.avatar == null) return new StubServer.Resp(404, "text/plain", new byte[0], null);
            boolean jpeg = a.avatar.length > 1 && (a.avatar[0] & 0xff) == 0xff;
            return new StubServer.Resp(200, jpeg ? "image/jpeg" : "image/png", a.avatar, null);
        }
        int rgb = q.s("c").matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(q.s("c"), 16) : 0x999999;
        return new StubServer.Resp(200, "image/png", png(q.i("w") > 0 ? q.i("w") : 200, q.i("h") > 0 ? q.i("h") : 200, rgb), null);
    }

    /** A solid-colour PNG with a darker lower band, w x h (at most 1280). */
    static byte[] png(int w, int h, int rgb) throws Exception {
        w = Math.max(1, Math.min(w, 1280));
        h = Math.max(1, Math.min(h, 1280));
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int c = y > h * 2 / 3 ? (rgb >> 1) & 0x7f7f7f : rgb;
            for (int x = 0; x < w; x++) {
                int at = y * (w * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (c >> 16);
                raw[at + 1] = (byte) (c >> 8);
                raw[at + 2] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16),
                (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A one-page PDF with the day's index quotes. */
    byte[] pdf() {
        StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 770 Td (Market report " + m.tradeDay() + ") Tj ET\n");
        int y = 730;
        for (Market.Inst x : m.all) {
            if (x.kind == 'B') continue;
            Market.Snap sn = m.snap(x);
            text.append(String.format("BT /F1 12 Tf 72 %d Td (%s.%d  %.2f  %+.2f%%) Tj ET\n", y, x.code, x.market, sn.now, sn.rise()));
            y -= 18;
        }
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "endstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            at.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) pdf.append(String.format("%010d 00000 n \n", a));
        pdf.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The upgrade package: a small zip standing in for the APK of the latest version. */
    byte[] apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            ZipEntry readme = new ZipEntry("README.txt");
            readme.setTime(1533088800000L); // fixed, so that one version's package is the same bytes on every download
            z.putNextEntry(readme);
            z.write(("Stand-in upgrade package, version " + latestVersion() + ", served by the app's stand-in backend.\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
