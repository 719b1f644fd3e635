/*
 * Stand-in for the app's backend server (not part of the app): the quote API. Requests are JSON
 * {reqtype, reqid, session, data}; replies are {status, msg, servertime, reqtype, data}, computed
 * from the market data at the server's clock. The same requests come over the websocket push.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stub.server.StubServer.arr;
import static stub.server.StubServer.o;

final class QuoteApi {
    private final Market m;

    QuoteApi(StubServer s) { m = s.market; }

    Object http(StubServer.Req q) {
        if (q.path.endsWith("/mktinfo_api/get_five_ts")) return fiveDays(q);
        if (q.json == null) return reply(0, 1, "bad request: JSON expected", null);
        return answer(q.json);
    }

    JsonObject reply(int reqtype, int status, String msg, JsonObject data) {
        return o("status", status, "msg", msg, "servertime", m.serverTime(), "reqtype", reqtype, "data", data);
    }

    JsonObject answer(JsonObject req) {
        int type = req.has("reqtype") ? req.get("reqtype").getAsInt() : 0;
        JsonElement d = req.get("data");
        JsonObject data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        JsonArray list = d != null && d.isJsonArray() ? d.getAsJsonArray() : new JsonArray();
        JsonObject out;
        switch (type) {
            case 50:
            case 65: out = markets(list); break;
            case 53: out = ranking(data); break;
            case 58: out = search(data); break;
            case 64: out = stockInfo(data); break;
            case 66: out = leaders(data); break;
            case 150: out = kline(data); break;
            case 151: out = ticks(data); break;
            case 152: out = trend(data); break;
            case 153: out = snapshots(data.getAsJsonArray("symbol")); break;
            case 200:
            case 201: out = snapshots(list); break;
            default: return reply(type, 1, "unsupported reqtype " + type, null);
        }
        return out == null ? reply(type, 2, "unknown symbol", null) : reply(type, 0, "", out);
    }

    static int i(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? (int) o.get(k).getAsDouble() : 0; }

    static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    Market.Inst inst(JsonObject o) { return m.find(i(o, "market"), s(o, "code")); }

    JsonObject snapshots(JsonArray symbols) {
        JsonArray rows = new JsonArray();
        int n = m.revealed(m.now());
        if (symbols != null) {
            for (JsonElement e : symbols) {
                Market.Inst x = inst(e.getAsJsonObject());
                if (x != null) rows.add(m.row(m.snap(x, n)));
            }
        }
        return o("symbol", rows);
    }

    JsonObject markets(JsonArray list) {
        LocalDate day = m.tradeDay();
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            int id = i(e.getAsJsonObject(), "market");
            boolean index = id == 0 || id == 1000;
            String name = id == 0 || id == 1 ? "上海证券交易所" : "深圳证券交易所";
            out.add(o("market", id, "marketname", name, "calctype", 0, "opentime", 3600, "showvolumeunit", 100,
                    "timezone", 8, "symboltype", index ? 3 : id == 1 ? 28 : 0,
                    "callauction", o("begin", 4500, "end", 5100),
                    "tradetime", arr(Market.prevWeekday(day) + " 00:00:00", day + " 00:00:00"),
                    "openclosetime", arr(o("open", 90, "close", 210), o("open", 300, "close", 420))));
        }
        return o("market", out);
    }

    JsonObject ranking(JsonObject d) {
        List<Market.Inst> xs = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("market")) {
            for (Market.Inst x : m.members(e.getAsJsonObject().get("marketid").getAsLong())) if (!xs.contains(x)) xs.add(x);
        }
        List<Market.Snap> ranked = m.ranked(xs, i(d, "type"), i(d, "desc") == 1);
        int from = Math.min(i(d, "beginpos"), ranked.size());
        int count = d.has("count") ? i(d, "count") : ranked.size();
        JsonArray rows = new JsonArray();
        for (Market.Snap s : ranked.subList(from, Math.min(ranked.size(), from + count))) rows.add(m.row(s));
        return o("symbol", rows, "total", ranked.size());
    }

    /** Board leaders, one per requested board, in the order asked. */
    JsonObject leaders(JsonObject d) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("market")) {
            long id = e.getAsJsonObject().get("marketid").getAsLong();
            JsonObject row = new JsonObject();
            for (Market.Inst b : m.all) if (b.kind == 'B' && b.tradecode == id) row = m.row(m.leader(b));
            rows.add(row);
        }
        return o("symbol", rows);
    }

    /** Code, name or pinyin search; a code that is a market id also gets that market's rise/fall counts. */
    JsonObject search(JsonObject d) {
        String kw = s(d, "code").trim().toUpperCase(Locale.ROOT);
        List<Integer> markets = new ArrayList<>();
        if (d.has("market")) for (JsonElement e : d.getAsJsonArray("market")) markets.add(i(e.getAsJsonObject(), "marketid"));
        JsonArray symbols = new JsonArray(), ccts = new JsonArray(), res = new JsonArray();
        for (Market.Inst x : m.all) {
            boolean hit = !kw.isEmpty() && (x.code.startsWith(kw) || x.name.contains(kw) || x.py.startsWith(kw));
            if (hit && x.kind != 'B' && (markets.isEmpty() || markets.contains(x.market))) {
                symbols.add(o("code", x.code, "name", x.name, "market", x.market, "commoditymarket", x.market, "dec", 2));
            } else if (hit && x.kind == 'B') {
                ccts.add(o("id", x.tradecode, "kw", kw, "name", x.name));
            }
        }
        for (int id : Market.MARKETS) {
            if (!String.valueOf(id).equals(kw)) continue;
            int up = 0, down = 0, even = 0;
            for (Market.Snap sn : m.ranked(m.members(id), 1, true)) {
                if (!sn.x.stock()) continue;
                if (sn.now > sn.last) up++; else if (sn.now < sn.last) down++; else even++;
            }
            res.add(o("market", id, "up", up, "down", down, "even", even));
        }
        return o("symbol", symbols, "ccts", ccts, "res", res);
    }

    JsonObject stockInfo(JsonObject d) {
        Market.Inst x = inst(d);
        if (x == null) return null;
        Market.Snap sn = m.snap(x);
        JsonObject r = m.row(sn);
        if (x.stock()) {
            double lim = sn.last * x.limit;
            r.addProperty("circcapital", x.floatShares);
            r.addProperty("allcapital", x.shares);
            r.addProperty("perincome", x.eps);
            r.addProperty("perpureasset", x.nav);
            r.addProperty("riselimit", StubServer.r2(sn.last + lim));
            r.addProperty("falllimit", StubServer.r2(sn.last - lim));
        }
        return r;
    }

    JsonObject kline(JsonObject d) {
        Market.Inst x = inst(d);
        if (x == null) return null;
        int type = i(d, "klinetype");
        if (type == 0) type = 1;
        return o("market", x.market, "code", x.code, "klinetype", type, "weight", i(d, "weight"),
                "kline", m.kline(x, type, i(d, "weight"), d.has("count") ? i(d, "count") : 100, s(d, "time1")));
    }

    JsonObject trend(JsonObject d) {
        Market.Inst x = inst(d);
        if (x == null) return null;
        return o("market", x.market, "code", x.code, "day", m.tradeDay() + " 00:00:00", "prevclose", m.lastClose(x),
                "trend", m.trend(x));
    }

    JsonObject ticks(JsonObject d) {
        if (!d.has("code") && d.has("symbol")) return o("tick", new JsonArray()); // a push subscription's answer
        Market.Inst x = inst(d);
        if (x == null) return null;
        String day = s(d, "day");
        LocalDate date = day.length() >= 10 ? LocalDate.parse(day.substring(0, 10)) : m.tradeDay();
        int end = d.has("timevalue0") ? i(d, "timevalue0") : 420;
        int count = d.has("timevalue1") ? i(d, "timevalue1") : 40;
        return o("market", x.market, "code", x.code, "prevclose", m.lastClose(x), "prevsettle", m.lastClose(x),
                "tick", m.ticks(x, date, end, count));
    }

    /** Five-day intraday: the minute days the server has (only the current one), as [epoch ms, price, average, volume, open]. */
    JsonObject fiveDays(StubServer.Req q) {
        Market.Inst x = m.asset(q.s("assetId"));
        if (x == null) return reply(0, 2, "unknown assetId", null);
        JsonArray rows = new JsonArray();
        long midnight = Market.dayStart(m.tradeDay()) + 8 * 3600000L;
        JsonArray t = m.trend(x);
        for (int k = 1; k < t.size(); k++) {
            JsonArray r = t.get(k).getAsJsonArray();
            rows.add(arr(midnight + r.get(0).getAsLong() * 60000L, r.get(1), r.get(2), r.get(3), r.get(4)));
        }
        return reply(0, 0, "", o("data", rows, "preClose", m.lastClose(x)));
    }
}
