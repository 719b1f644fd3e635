/*
 * Stand-in for the app's backend server (not part of the app): the strategies (model portfolios)
 * and the stock-picking patterns. Each strategy of content.json is a rule (momentum or low
 * volatility, with its look-back, number of holdings, rebalancing interval and stop loss) that is
 * traded over the daily bars at each day's close with commission and stamp duty; its figures and
 * trade records are computed from that run. Each pattern is a rule on the daily bars (MA5 crossing
 * MA10, volume surge, 20-day high) whose picks and hit rate are computed the same way.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.o;

final class Strategies {
    static final class Trade {
        int day;
        Market.Inst x;
        boolean buy;
        long num;
        double price, holdPct, earn = Double.NaN, earnRate = Double.NaN;
    }

    static final class Pos {
        Market.Inst x;
        long num;
        double cost;
        int from, to = -1;
        double rate;
    }

    static final class Run {
        JsonObject def;
        double start, cash, fees, holdPctSum;
        int begin, days;
        double[] equity, hs, monthFees;
        List<LocalDate> dates = new ArrayList<>();
        final List<Trade> trades = new ArrayList<>();
        final Map<Market.Inst, Pos> hold = new LinkedHashMap<>();
        final List<Pos> rounds = new ArrayList<>();
        final List<List<Market.Inst>> heldOn = new ArrayList<>();
        final Map<Market.Inst, List<Market.Bar>> bars = new LinkedHashMap<>();
    }

    private final Market m;
    private final Store st;

    Strategies(StubServer s) {
        m = s.market;
        st = s.store;
    }

    JsonObject def(String code, String list, String key) {
        for (JsonElement e : st.c.getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    List<String> group(String group) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : st.c.getAsJsonArray("strategies")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("group").getAsString().equals(group) || d.get("code").getAsString().equals(group)) out.add(d.get("code").getAsString());
        }
        return out;
    }

    static double close(Run r, Market.Inst x, int i) { return r.bars.get(x).get(i).c; }

    double score(Run r, Market.Inst x, int i, String rule, int lookback) {
        if (rule.equals("lowvol")) {
            double sum = 0, sq = 0;
            for (int k = i - lookback + 1; k <= i; k++) {
                double ret = close(r, x, k) / close(r, x, k - 1) - 1;
                sum += ret;
                sq += ret * ret;
            }
            return -Math.sqrt(sq / lookback - sum * sum / lookback / lookback);
        }
        return close(r, x, i) / close(r, x, i - lookback) - 1;
    }

    /** Trades the strategy's rule over the daily bars (the day so far only values the holdings). */
    Run run(String code) {
        JsonObject d = def(code, "strategies", "code");
        if (d == null) return null;
        Run r = new Run();
        r.def = d;
        r.start = r.cash = d.get("start").getAsDouble();
        r.begin = d.get("begin").getAsInt();
        for (Market.Inst x : m.all) if (x.stock()) r.bars.put(x, m.daily(x, 0));
        List<Market.Bar> hs = m.daily(m.find(1000, "399300"), 0);
        int n = Math.min(hs.size(), r.bars.values().iterator().next().size());
        int history = m.all.get(0).hist.size();
        r.days = n;
        r.equity = new double[n];
        r.hs = new double[n];
        r.monthFees = new double[n];
        for (int i = 0; i < n; i++) r.dates.add(hs.get(i).d);
        int lookback = d.get("lookback").getAsInt(), hold = d.get("hold").getAsInt(), every = d.get("every").getAsInt();
        double stop = d.get("stop").getAsDouble();
        for (int i = r.begin; i < n; i++) {
            for (Pos p : r.hold.values()) {
                Double div = p.x.dividends.get(i);
                if (div != null) r.cash += div * p.num;
            }
            if (i < history) {
                for (Pos p : new ArrayList<>(r.hold.values())) if (close(r, p.x, i) < p.cost / p.num * (1 - stop)) sell(r, p, i);
                if ((i - r.begin) % every == 0) {
                    final int day = i;
                    List<Market.Inst> ranked = new ArrayList<>(r.bars.keySet());
                    ranked.sort(Comparator.comparingDouble((Market.Inst x) -> -score(r, x, day, d.get("rule").getAsString(), lookback)));
                    List<Market.Inst> target = ranked.subList(0, hold);
                    for (Pos p : new ArrayList<>(r.hold.values())) if (!target.contains(p.x)) sell(r, p, i);
                    int free = hold - r.hold.size();
                    for (Market.Inst x : target) {
                        if (!r.hold.containsKey(x) && free > 0) buy(r, x, i, r.cash / free--);
                    }
                }
            }
            double mv = 0;
            for (Pos p : r.hold.values()) mv += p.num * close(r, p.x, i);
            r.equity[i] = r.cash + mv;
            r.hs[i] = hs.get(i).c;
            r.holdPctSum += mv / r.equity[i];
            r.heldOn.add(new ArrayList<>(r.hold.keySet()));
            for (Trade t : r.trades) {
                if (t.day == i && t.buy) t.holdPct = t.num * t.price / r.equity[i];
            }
        }
        for (Pos p : r.hold.values()) p.rate = (p.num * close(r, p.x, n - 1)) / p.cost - 1;
        return r;
    }

    private void buy(Run r, Market.Inst x, int i, double budget) {
        double price = close(r, x, i);
        long num = (long) (budget / (price * 100 * 1.0003)) * 100;
        if (num == 0) return;
        double value = num * price, fee = Math.max(5, value * 0.0003);
        r.cash -= value + fee;
        r.fees += fee;
        r.monthFees[i] += fee;
        Pos p = new Pos();
        p.x = x;
        p.num = num;
        p.cost = value + fee;
        p.from = i;
        r.hold.put(x, p);
        r.rounds.add(p);
        Trade t = new Trade();
        t.day = i;
        t.x = x;
        t.buy = true;
        t.num = num;
        t.price = price;
        r.trades.add(t);
    }

    private void sell(Run r, Pos p, int i) {
        double price = close(r, p.x, i), value = p.num * price, fee = Math.max(5, value * 0.0003) + value * 0.001;
        r.cash += value - fee;
        r.fees += fee;
        r.monthFees[i] += fee;
        r.hold.remove(p.x);
        p.to = i;
        p.rate = (value - fee) / p.cost - 1;
        Trade t = new Trade();
        t.day = i;
        t.x = p.x;
        t.num = p.num;
        t.price = price;
        t.earn = (value - fee - p.cost) / p.num;
        t.earnRate = p.rate;
        r.trades.add(t);
    }

    static double r4(double v) { return Math.round(v * 10000) / 10000.0; }

    int subscribers(String code) {
        int n = 0;
        for (Store.Account a : st.accounts.values()) if (st.subscribedDays(a, code) > 0) n++;
        return n;
    }

    /** Every figure the list and the detail pages read, for one strategy. */
    JsonObject summary(Run r) {
        int last = r.days - 1;
        double earn = r.equity[last] / r.start - 1, hsEarn = r.hs[last] / r.hs[r.begin] - 1, mv = 0, held = 0;
        for (Pos p : r.hold.values()) {
            mv += p.num * close(r, p.x, last);
            held += p.cost;
        }
        JsonArray curve = new JsonArray();
        for (int i = last; i >= r.begin; i--) {
            curve.add(o("date", r.dates.get(i).toString(), "earn_rate", r4(r.equity[i] / r.start - 1), "a_300_earn_rate", r4(r.hs[i] / r.hs[r.begin] - 1)));
        }
        double best = 0, cycle = 0;
        int won = 0, closed = 0;
        for (Pos p : r.rounds) {
            best = Math.max(best, p.rate);
            cycle += (p.to < 0 ? last : p.to) - p.from;
            if (p.to >= 0) {
                closed++;
                if (p.rate > 0) won++;
            }
        }
        JsonArray mserpy = new JsonArray();
        for (int gt : new int[]{0, 5, 10}) { // gt in percent, as the list shows it
            int cnt = 0;
            for (Pos p : r.rounds) if (p.rate * 100 > gt) cnt++;
            mserpy.add(o("gt", String.valueOf(gt), "count", String.valueOf(cnt), "rate", r4(r.rounds.isEmpty() ? 0 : cnt / (double) r.rounds.size())));
        }
        JsonArray daily = new JsonArray();
        for (int i = Math.max(r.begin + 1, last - 19); i <= last; i++) {
            double top = r.heldOn.get(i - r.begin).isEmpty() ? 0 : -1;
            for (Market.Inst x : r.heldOn.get(i - r.begin)) top = Math.max(top, close(r, x, i) / close(r, x, i - 1) - 1);
            daily.add(o("date", r.dates.get(i).toString(), "a_300_earn_rate", r4(r.hs[i] / r.hs[i - 1] - 1), "max_stock_earn_rate", r4(top)));
        }
        List<Market.Snap> today = m.ranked(new ArrayList<>(r.bars.keySet()), 1, true);
        JsonArray holdings = new JsonArray();
        for (Pos p : r.hold.values()) {
            int rank = 1;
            for (Market.Snap sn : today) if (sn.x != p.x) rank++; else break;
            double value = p.num * close(r, p.x, last);
            holdings.add(o("rank", rank + "/" + today.size(), "a_rank", rank, "a_count", today.size(), "market_id", p.x.market,
                    "code", p.x.code, "name", p.x.name, "earn_rate", r4(p.rate), "earn", StubServer.r2(value - p.cost),
                    "hold_percent", r4(value / r.equity[last]), "num", p.num));
        }
        JsonArray months = new JsonArray();
        double monthSum = 0;
        int monthCount = 0, prev = r.begin;
        for (int i = r.begin; i <= last; i++) {
            if (i < last && r.dates.get(i + 1).getMonthValue() == r.dates.get(i).getMonthValue()) continue;
            double fees = 0;
            for (int k = prev; k <= i; k++) fees += r.monthFees[k];
            double rate = r.equity[i] / r.equity[prev] - 1, hsRate = r.hs[i] / r.hs[prev] - 1;
            months.add(o("date", r.dates.get(i).toString().substring(0, 7), "cost", StubServer.r2(fees), "earn_rate", r4(rate),
                    "earn", StubServer.r2(r.equity[i] - r.equity[prev]), "a_300_earn_rate", r4(hsRate), "exceed_hs", r4(rate - hsRate)));
            monthSum += rate;
            monthCount++;
            prev = i;
        }
        int from30 = Math.max(r.begin, last - 20), trades30 = 0, lastTrade = r.begin;
        for (Trade t : r.trades) {
            if (t.day >= from30) trades30++;
            lastTrade = Math.max(lastTrade, t.day);
        }
        return o("strategy_code", r.def.get("code"), "strategy_name", r.def.get("name"), "type", r.def.get("type"),
                "earn_rate", r4(earn), "can_use", StubServer.r2(r.cash), "market_value", StubServer.r2(mv),
                "hold_value", StubServer.r2(held), "hold_percent", r4(mv / r.equity[last]), "run_days", String.valueOf(last - r.begin + 1),
                "start_money", String.valueOf((long) r.start), "lately_trading_time", Math.max(1, last - lastTrade) + "天",
                "tr_cost", StubServer.r2(r.fees), "begin_time", r.dates.get(r.begin) + " 09:30:00",
                "earn_person_count", subscribers(r.def.get("code").getAsString()),
                "earn_count_rate", r4(closed == 0 ? 0 : won / (double) closed),
                "avg_hold_cycle", String.valueOf(r.rounds.isEmpty() ? 0 : Math.round(cycle / r.rounds.size())),
                "hold_day_avg_percent", r4(r.holdPctSum / (last - r.begin + 1)), "exceed_hs", r4(earn - hsEarn),
                "max_stock_single_earn_rate", r4(best), "mserpy", mserpy, "mserpy_hs_index", daily,
                "statistics_hold", holdings, "earn_rate_30day", r4(r.equity[last] / r.equity[from30] - 1), "trade_count_30day", trades30,
                "statistics_month_avg", months, "earn_rate_6month_avg", r4(monthCount == 0 ? 0 : monthSum / monthCount),
                "model_hs_index", curve);
    }

    /** One stock's trades in a strategy, newest first, with its latest position as the header. */
    JsonObject stockRecord(Run r, String code, int page, int size) {
        int last = r.days - 1;
        Pos pos = null;
        for (Pos p : r.rounds) if (p.x.code.equals(code)) pos = p;
        List<Trade> list = new ArrayList<>();
        for (Trade t : r.trades) if (t.x.code.equals(code)) list.add(0, t);
        JsonArray rows = new JsonArray();
        int from = Math.max(0, page - 1) * size;
        for (Trade t : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            rows.add(o("date", r.dates.get(t.day) + " 15:00:00", "director", t.buy ? "B" : "S", "price", t.price, "num", t.num,
                    "hold_percent", r4(t.holdPct), "earn", Double.isNaN(t.earn) ? JsonNull.INSTANCE : StubServer.r2(t.earn),
                    "earn_rate", Double.isNaN(t.earnRate) ? JsonNull.INSTANCE : r4(t.earnRate), "market_id", t.x.market,
                    "code", t.x.code, "name", t.x.name));
        }
        JsonObject out = o("list", rows, "total", list.size());
        if (pos != null) {
            boolean holding = pos.to < 0;
            double now = close(r, pos.x, last);
            out = o("code", pos.x.code, "name", pos.x.name, "market", pos.x.market, "status", holding ? "2" : pos.rate > 0 ? "0" : "1",
                    "earn_rate", r4(pos.rate), "cost", StubServer.r2(pos.cost), "market_value", StubServer.r2(holding ? pos.num * now : 0),
                    "hold_days", String.valueOf((holding ? last : pos.to) - pos.from), "date", r.dates.get(pos.from) + " 15:00:00",
                    "cost_price", StubServer.r2(pos.cost / pos.num), "price", now, "list", rows, "total", list.size());
        }
        return out;
    }

    // ---- stock-picking patterns ----

    static boolean pick(String rule, List<Market.Bar> b, int i) {
        if (i < 20) return false;
        switch (rule) {
            case "ma_cross": return ma(b, i, 5) > ma(b, i, 10) && ma(b, i - 1, 5) <= ma(b, i - 1, 10);
            case "vol_surge": {
                double v = 0;
                for (int k = i - 5; k < i; k++) v += b.get(k).v;
                return b.get(i).v > 1.5 * v / 5 && b.get(i).c > b.get(i - 1).c;
            }
            default: {
                double high = 0;
                for (int k = i - 20; k < i; k++) high = Math.max(high, b.get(k).c);
                return b.get(i).c >= high;
            }
        }
    }

    static double ma(List<Market.Bar> b, int i, int n) {
        double s = 0;
        for (int k = i - n + 1; k <= i; k++) s += b.get(k).c;
        return s / n;
    }

    /** A pattern's latest picks (on the last closed day that had any) and its next-day hit rate. */
    JsonObject pattern(JsonObject def) {
        String rule = def.get("rule").getAsString();
        int history = m.all.get(0).hist.size(), hits = 0, events = 0, day = -1;
        Map<Market.Inst, List<Market.Bar>> bars = new LinkedHashMap<>();
        for (Market.Inst x : m.all) if (x.stock()) bars.put(x, m.daily(x, 1));
        for (int i = 20; i < history; i++) {
            for (List<Market.Bar> b : bars.values()) {
                if (!pick(rule, b, i)) continue;
                day = i;
                if (i + 1 < b.size()) {
                    events++;
                    if (b.get(i + 1).c > b.get(i).c) hits++;
                }
            }
        }
        JsonArray v = new JsonArray();
        double sum = 0;
        String date = "";
        for (Map.Entry<Market.Inst, List<Market.Bar>> e : bars.entrySet()) {
            List<Market.Bar> b = e.getValue();
            if (day < 0 || !pick(rule, b, day)) continue;
            double rise = b.get(b.size() - 1).c / b.get(day).c - 1;
            sum += rise;
            date = b.get(day).d.toString();
            v.add(o("market", e.getKey().market, "code", e.getKey().code, "name", e.getKey().name, "dayRise", String.valueOf(r4(rise)), "time", date));
        }
        return o("modeId", def.get("modeId"), "modeCode", def.get("modeCode"), "modeName", def.get("modeName"),
                "dayRise", String.valueOf(r4(v.size() == 0 ? 0 : sum / v.size())), "winRate", String.valueOf(r4(events == 0 ? 0 : hits / (double) events)),
                "selectFlag", v.size() > 0 ? "1" : "0", "techQuota", def.get("techQuota"), "num", v.size(), "day", date,
                "dataFlag", v.size() > 0, "v", v);
    }
}
