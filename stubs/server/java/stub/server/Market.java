/*
 * Stand-in for the app's backend server (not part of the app): the market data behind the stand-in
 * quote API and push. It loads the shipped data files (instruments, daily bars before the current
 * trading day, one day of minute bars) and answers every quote from them at the server's clock:
 * the minute day is the current trading day, the daily bars are the weekdays before it, and the
 * day's ticks (four per minute bar) are revealed as the clock passes them.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.o;
import static stub.server.StubServer.r2;

final class Market {
    static final ZoneOffset CST = ZoneOffset.ofHours(8);
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int[] MARKETS = {0, 1, 1000, 1001, 1004, 1008};

    static final class Bar {
        LocalDate d;
        String t; // UTC time label of a minute bar
        double o, h, l, c, v, a;
    }

    static final class Inst {
        char kind; // S stock, I index, B board
        int market, tradecode;
        String code, name, py;
        double shares, floatShares, eps, nav, limit, ap;
        final List<Bar> hist = new ArrayList<>();
        final Map<Integer, Double> dividends = new HashMap<>();
        final List<Inst> members = new ArrayList<>();
        double open;
        double[] mc;
        long[] mv; // minute volumes in shares
        String id() { return code + "." + market; }
        boolean stock() { return kind == 'S'; }
    }

    /** One moment of the day's trading as seen by a client: the aggregate of the revealed ticks. */
    static final class Snap {
        Inst x;
        int n; // ticks revealed
        double now, open, high, low, last, vol, amt, buyVol, sellVol, curVol;
        long time;
        double rise() { return last == 0 ? 0 : (now - last) / last * 100; }
        double amplitude() { return n == 0 || last == 0 ? 0 : (high - low) / last * 100; }
    }

    final List<Inst> all = new ArrayList<>();
    final Map<String, Inst> byId = new LinkedHashMap<>();
    long offset; // server clock = system clock + offset
    volatile long stopped = -1; // the time of a stopped clock, or -1

    Market() {
        for (String line : StubServer.lines("instruments.txt")) {
            String[] f = line.split("\\|", -1);
            Inst x = new Inst();
            x.kind = f[0].charAt(0);
            x.market = Integer.parseInt(f[1]);
            x.code = f[2];
            x.name = f[3];
            x.py = f[4];
            if (x.kind == 'S') {
                x.shares = Double.parseDouble(f[5]) * 1e4;
                x.floatShares = Double.parseDouble(f[6]) * 1e4;
                x.eps = Double.parseDouble(f[7]);
                x.nav = Double.parseDouble(f[8]);
                x.limit = Double.parseDouble(f[9]) / 100;
                for (String d : f[10].split(",")) {
                    if (!d.isEmpty()) x.dividends.put(Integer.parseInt(d.split(":")[0]), Double.parseDouble(d.split(":")[1]));
                }
            } else if (x.kind == 'I') {
                x.ap = Double.parseDouble(f[5]);
            } else {
                x.tradecode = Integer.parseInt(f[5]);
                for (String m : f[6].split(",")) x.members.add(byId.get(m));
            }
            all.add(x);
            byId.put(x.id(), x);
        }
        for (String line : StubServer.lines("daily.txt")) {
            String[] f = line.split("\\|");
            Inst x = byId.get(f[1] + "." + f[0]);
            int close = 0;
            for (String b : f[2].split(";")) {
                String[] v = b.split(",");
                Bar bar = new Bar();
                bar.o = (close + Integer.parseInt(v[0])) / 100.0;
                bar.h = (close + Integer.parseInt(v[1])) / 100.0;
                bar.l = (close + Integer.parseInt(v[2])) / 100.0;
                close += Integer.parseInt(v[3]);
                bar.c = close / 100.0;
                bar.v = Long.parseLong(v[4]) * 100;
                bar.a = bar.v * (x.stock() ? (bar.o + bar.h + bar.l + bar.c) / 4 : x.ap);
                x.hist.add(bar);
            }
        }
        for (String line : StubServer.lines("minute.txt")) {
            String[] f = line.split("\\|");
            Inst x = byId.get(f[1] + "." + f[0]);
            x.open = Integer.parseInt(f[2]) / 100.0;
            String[] m = f[3].split(" ");
            x.mc = new double[m.length];
            x.mv = new long[m.length];
            for (int i = 0, cents = Integer.parseInt(f[2]); i < m.length; i++) {
                cents += Integer.parseInt(m[i].split(":")[0]);
                x.mc[i] = cents / 100.0;
                x.mv[i] = Long.parseLong(m[i].split(":")[1]) * 100;
            }
        }
        for (Inst b : all) if (b.kind == 'B') deriveBoard(b);
    }

    /** A board is the equal-weighted price index (base 1000 at its first bar) of its members. */
    private void deriveBoard(Inst b) {
        int n = b.members.get(0).hist.size();
        for (int i = 0; i < n; i++) {
            Bar bar = new Bar();
            for (Inst m : b.members) {
                Bar mb = m.hist.get(i);
                double base = m.hist.get(0).c / 1000 * b.members.size();
                bar.o += mb.o / base;
                bar.h += mb.h / base;
                bar.l += mb.l / base;
                bar.c += mb.c / base;
                bar.v += mb.v;
                bar.a += mb.a;
            }
            bar.o = r2(bar.o); bar.h = r2(bar.h); bar.l = r2(bar.l); bar.c = r2(bar.c);
            b.hist.add(bar);
        }
        int len = b.members.get(0).mc.length;
        b.mc = new double[len];
        b.mv = new long[len];
        for (Inst m : b.members) {
            double base = m.hist.get(0).c / 1000 * b.members.size();
            b.open += m.open / base;
            for (int i = 0; i < len; i++) {
                b.mc[i] += m.mc[i] / base;
                b.mv[i] += m.mv[i];
            }
        }
        b.open = r2(b.open);
        for (int i = 0; i < len; i++) b.mc[i] = r2(b.mc[i]);
        b.ap = b.members.get(0).hist.get(0).c;
    }

    // ---- clock and calendar ----

    long now() { return stopped >= 0 ? stopped : System.currentTimeMillis() + offset; }

    static boolean weekday(LocalDate d) { return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY; }

    static LocalDate prevWeekday(LocalDate d) {
        do d = d.minusDays(1); while (!weekday(d));
        return d;
    }

    /** The trading day at time t: today from 9:00 on a weekday, else the weekday before. */
    LocalDate tradeDay(long t) {
        LocalDateTime z = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), CST);
        LocalDate d = z.toLocalDate();
        return weekday(d) && z.getHour() >= 9 ? d : prevWeekday(d);
    }

    LocalDate tradeDay() { return tradeDay(now()); }

    /** Dates of the history bars: the weekdays before the trading day, oldest first. */
    LocalDate histDate(int i, LocalDate day) {
        LocalDate d = day;
        for (int k = all.get(0).hist.size() - i; k > 0; k--) d = prevWeekday(d);
        return d;
    }

    static long dayStart(LocalDate d) { return d.atStartOfDay(CST).toInstant().toEpochMilli(); }

    static String utc(long t) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneOffset.UTC).format(TS); }

    String serverTime() { return utc(now()); }

    /** UTC minute of the day (90 = 9:30 in Beijing) where minute bar m starts. */
    static int minuteOffset(int m) { return m < 120 ? 90 + m : 180 + m; }

    long tickTime(LocalDate day, int m, int k) {
        if (m == 0 && k == 0) return dayStart(day) + 565 * 60000L; // 9:25 call auction
        return dayStart(day) + ((minuteOffset(m) + 480) * 60L + 3 + 15 * k) * 1000L;
    }

    /** Number of the day's ticks (4 per minute bar) revealed at time t. */
    int revealed(long t) {
        LocalDate day = tradeDay(t);
        int total = all.get(0).mc.length * 4;
        if (t >= tickTime(day, total / 4 - 1, 3)) return total;
        int lo = 0, hi = total;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (tickTime(day, mid / 4, mid % 4) <= t) lo = mid + 1; else hi = mid;
        }
        return lo;
    }

    double tickPrice(Inst x, int i) {
        int m = i / 4, k = i % 4;
        double o = m == 0 ? x.open : x.mc[m - 1];
        return r2(o + (x.mc[m] - o) * k / 3);
    }

    double tickVol(Inst x, int i) {
        long lots = x.mv[i / 4] / 100, q = lots / 4;
        return (i % 4 == 3 ? lots - 3 * q : q) * 100;
    }

    double tickAmt(Inst x, int i) { return tickVol(x, i) * (x.stock() ? tickPrice(x, i) : x.ap); }

    int tickFlag(Inst x, int i) {
        double p = tickPrice(x, i), q = i == 0 ? lastClose(x) : tickPrice(x, i - 1);
        return p > q ? 2 : p < q ? 1 : 1 + (i % 2);
    }

    double lastClose(Inst x) { return x.hist.get(x.hist.size() - 1).c; }

    Snap snap(Inst x) { return snap(x, revealed(now())); }

    Snap snap(Inst x, int n) {
        Snap s = new Snap();
        s.x = x;
        s.n = n;
        s.last = lastClose(x);
        s.now = s.last;
        LocalDate day = tradeDay();
        s.time = n == 0 ? now() : tickTime(day, (n - 1) / 4, (n - 1) % 4);
        for (int i = 0; i < n; i++) {
            double p = tickPrice(x, i), v = tickVol(x, i);
            if (i == 0) s.open = s.high = s.low = p;
            s.high = Math.max(s.high, p);
            s.low = Math.min(s.low, p);
            s.now = p;
            s.vol += v;
            s.amt += tickAmt(x, i);
            if (tickFlag(x, i) == 2) s.buyVol += v; else s.sellVol += v;
            s.curVol = v;
        }
        return s;
    }

    /** By market and code; else the same code on the same exchange (the app also sends 1 for 0, 1001 for 1000); else by code. */
    Inst find(int market, String code) {
        Inst x = byId.get(code + "." + market);
        for (Inst y : all) {
            if (x == null && y.code.equals(code) && y.kind != 'B' && (market <= 1) == (y.market <= 1)) x = y;
        }
        for (Inst y : all) if (x == null && y.code.equals(code) && market < 0) x = y;
        return x;
    }

    /** Finds by asset id "code.market", or by the code alone. */
    Inst asset(String assetId) {
        if (assetId == null) return null;
        String[] p = assetId.split("\\.");
        return p.length > 1 ? find(StubServer.toInt(p[1]), p[0]) : find(-1, p[0]);
    }

    /** A symbol row: the quote fields the app reads from snapshots, rankings and branch pushes. */
    JsonObject row(Snap s) {
        Inst x = s.x;
        JsonObject r = o("market", x.market, "code", x.code, "name", x.name, "assetId", x.code,
                "commoditymarket", x.market, "dec", 2, "stype", 2, "now", r2(s.now), "lastclose", r2(s.last),
                "settle", r2(s.last), "volume", (long) s.vol, "amount", (long) s.amt, "curvolume", (long) s.curVol,
                "buyvolume", (long) s.buyVol, "sellvolume", (long) s.sellVol, "riserate", r2(s.rise()),
                "time", utc(s.time), "millisecond", (int) (s.time % 1000));
        if (s.n > 0) {
            r.addProperty("open", r2(s.open));
            r.addProperty("high", r2(s.high));
            r.addProperty("low", r2(s.low));
            r.addProperty("avg", r2(s.vol == 0 ? s.now : x.stock() ? s.amt / s.vol : vwap(x, s.n)));
            r.addProperty("amplitude", r2(s.amplitude()));
        }
        if (x.stock()) {
            r.addProperty("traderate", r2(s.vol / x.floatShares * 100));
            r.addProperty("pe", r2(s.now / x.eps));
            r.addProperty("sellamount", (long) (s.sellVol * s.now));
            r.addProperty("moneyin", (long) ((s.buyVol - s.sellVol) * s.now));
            book(r, s);
        }
        if (x.kind == 'B') {
            r.addProperty("tradecode", String.valueOf(x.tradecode));
            r.addProperty("labId", x.tradecode);
        }
        return r;
    }

    double vwap(Inst x, int n) {
        double pv = 0, v = 0;
        for (int i = 0; i < n; i++) {
            pv += tickPrice(x, i) * tickVol(x, i);
            v += tickVol(x, i);
        }
        return v == 0 ? tickPrice(x, Math.max(0, n - 1)) : pv / v;
    }

    /** Five price levels around the last price; sizes follow the current minute's volume. */
    void book(JsonObject r, Snap s) {
        int m = Math.max(0, (s.n - 1) / 4);
        long base = Math.max(100, s.x.mv[m] / 400 * 100);
        for (int i = 0; i < 5; i++) {
            long h = Math.abs((s.x.code.hashCode() + 31L * m + 5L * i) % 7);
            r.addProperty("buyprice" + i, r2(s.now - 0.01 * i));
            r.addProperty("sellprice" + i, r2(s.now + 0.01 * (i + 1)));
            r.addProperty("buyvol" + i, base * (1 + h));
            r.addProperty("sellvol" + i, base * (7 - h));
        }
    }

    /** Daily bars (history and the day so far) with the dates of the current calendar. */
    List<Bar> daily(Inst x, int weight) {
        LocalDate day = tradeDay();
        List<Bar> out = new ArrayList<>();
        for (int i = 0; i < x.hist.size(); i++) {
            Bar b = copy(x.hist.get(i));
            b.d = histDate(i, day);
            double f = 1;
            for (Map.Entry<Integer, Double> e : x.dividends.entrySet()) {
                double factor = 1 - e.getValue() / x.hist.get(e.getKey() - 1).c;
                if (weight == 1 && i < e.getKey()) f *= factor; // forward adjusted
                if (weight == 2 && i >= e.getKey()) f /= factor; // backward adjusted
            }
            b.o = r2(b.o * f); b.h = r2(b.h * f); b.l = r2(b.l * f); b.c = r2(b.c * f);
            out.add(b);
        }
        Snap s = snap(x);
        if (s.n > 0) {
            Bar b = new Bar();
            b.d = day;
            b.o = s.open; b.h = s.high; b.l = s.low; b.c = s.now; b.v = s.vol; b.a = s.amt;
            double f = 1;
            if (weight == 2) for (Map.Entry<Integer, Double> e : x.dividends.entrySet()) f /= 1 - e.getValue() / x.hist.get(e.getKey() - 1).c;
            b.o = r2(b.o * f); b.h = r2(b.h * f); b.l = r2(b.l * f); b.c = r2(b.c * f);
            out.add(b);
        }
        return out;
    }

    static Bar copy(Bar b) {
        Bar c = new Bar();
        c.d = b.d; c.t = b.t; c.o = b.o; c.h = b.h; c.l = b.l; c.c = b.c; c.v = b.v; c.a = b.a;
        return c;
    }

    /** Groups bars by ISO week (period 7) or by month (period 30). */
    static List<Bar> group(List<Bar> bars, int period) {
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        long key = -1;
        for (Bar b : bars) {
            long k = period == 7 ? b.d.get(IsoFields.WEEK_BASED_YEAR) * 100L + b.d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : b.d.getYear() * 100L + b.d.getMonthValue();
            if (k != key) {
                cur = copy(b);
                out.add(cur);
                key = k;
            } else {
                cur.h = Math.max(cur.h, b.h);
                cur.l = Math.min(cur.l, b.l);
                cur.c = b.c;
                cur.v += b.v;
                cur.a += b.a;
                cur.d = b.d;
            }
        }
        return out;
    }

    /** Minute bars of the day so far, n minutes each, not crossing the midday break; labelled with their first minute (UTC). */
    List<Bar> minutes(Inst x, int n) {
        int ticks = revealed(now()), slot = -1;
        LocalDate day = tradeDay();
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        for (int i = 0; i < ticks; i++) {
            int m = i / 4, at = m < 120 ? m / n : 1000 + (m - 120) / n;
            double p = tickPrice(x, i);
            if (at != slot) {
                slot = at;
                cur = new Bar();
                cur.d = day;
                cur.t = utc(dayStart(day) + (minuteOffset(m) + 480) * 60000L);
                cur.o = cur.h = cur.l = p;
                out.add(cur);
            }
            cur.h = Math.max(cur.h, p);
            cur.l = Math.min(cur.l, p);
            cur.c = p;
            cur.v += tickVol(x, i);
            cur.a += tickAmt(x, i);
        }
        return out;
    }

    /** K-line rows [time, open, high, low, close, volume, turnover]; one extra leading row seeds the first change. */
    JsonArray kline(Inst x, int type, int weight, int count, String until) {
        List<Bar> days = daily(x, weight), bars;
        if (until != null && until.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
            LocalDate last = LocalDate.parse(until.substring(0, 10));
            days.removeIf(b -> b.d.isAfter(last));
        }
        int minutes = klineMinutes(type);
        bars = type == 2 ? group(days, 7) : type == 3 ? group(days, 30) : minutes > 0 ? minutes(x, minutes) : days;
        if (minutes > 0 && !bars.isEmpty() && bars.size() <= count) {
            // the day's minute bars have a bar before them: the previous session's last, at its close
            Bar prev = new Bar();
            LocalDate day = prevWeekday(tradeDay());
            prev.d = day;
            prev.t = utc(dayStart(day) + (minuteOffset(all.get(0).mc.length - 1) + 480) * 60000L);
            prev.o = prev.h = prev.l = prev.c = lastClose(x);
            bars.add(0, prev);
        }
        JsonArray rows = new JsonArray();
        for (Bar b : bars.subList(Math.max(0, bars.size() - count - 1), bars.size())) {
            String t = b.t != null ? b.t : b.d + " 00:00:00";
            rows.add(StubServer.arr(t, r2(b.o), r2(b.h), r2(b.l), r2(b.c), (long) b.v, (long) b.a));
        }
        return rows;
    }

    /** K-line types of minute periods: 11..16 = 1, 5, 15, 30, 60, 120 minutes (1, 2, 3 are day, week, month). */
    static int klineMinutes(int type) {
        int[] m = {1, 5, 15, 30, 60, 120};
        return type >= 11 && type <= 16 ? m[type - 11] : 0;
    }

    /** Intraday rows [UTC minute of day, price, average, volume, open]; the first row is the opening auction. */
    JsonArray trend(Inst x) {
        int ticks = revealed(now());
        JsonArray rows = new JsonArray();
        if (ticks == 0) return rows;
        rows.add(StubServer.arr(85, x.open, x.open, 0, x.open));
        double pv = 0, vv = 0;
        for (int m = 0; m * 4 < ticks; m++) {
            double v = 0, open = tickPrice(x, m * 4), close = open;
            for (int i = m * 4; i < Math.min(ticks, m * 4 + 4); i++) {
                v += tickVol(x, i);
                pv += tickPrice(x, i) * tickVol(x, i);
                close = tickPrice(x, i);
            }
            vv += v;
            rows.add(StubServer.arr(minuteOffset(m), close, r2(vv == 0 ? close : pv / vv), (long) v, open));
        }
        return rows;
    }

    /** Tick rows [UTC time, epoch ms, flag, price, volume, turnover] before UTC minute `end`, the last `count` of them plus one leading row. */
    JsonArray ticks(Inst x, LocalDate day, int end, int count) {
        JsonArray rows = new JsonArray();
        if (!day.equals(tradeDay())) return rows;
        int n = revealed(now());
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            long t = tickTime(day, i / 4, i % 4);
            if (t < dayStart(day) + (end + 480) * 60000L) idx.add(i);
        }
        for (int i : idx.subList(Math.max(0, idx.size() - count - 1), idx.size())) rows.add(tickRow(x, day, i));
        return rows;
    }

    JsonArray tickRow(Inst x, LocalDate day, int i) {
        long t = tickTime(day, i / 4, i % 4);
        return StubServer.arr(utc(t), t, tickFlag(x, i), tickPrice(x, i), (long) tickVol(x, i), (long) tickAmt(x, i));
    }

    JsonObject tickObject(Inst x, LocalDate day, int i) {
        long t = tickTime(day, i / 4, i % 4);
        return o("market", x.market, "code", x.code, "millisecond", t, "time", utc(t), "price", tickPrice(x, i),
                "flag", tickFlag(x, i), "volume", (long) tickVol(x, i), "amount", (long) tickAmt(x, i));
    }

    /** The instruments a ranking entry names: a market, a board type (57000/57001) or a board's tradecode. */
    List<Inst> members(long marketId) {
        List<Inst> out = new ArrayList<>();
        for (Inst x : all) {
            if (x.kind == 'B' && x.tradecode == marketId) return new ArrayList<>(x.members);
            if (x.market == marketId) out.add(x);
        }
        return out;
    }

    List<Snap> ranked(List<Inst> xs, int type, boolean desc) {
        int n = revealed(now());
        List<Snap> out = new ArrayList<>();
        for (Inst x : xs) out.add(snap(x, n));
        Comparator<Snap> c = Comparator.comparingDouble(s -> type == 14 ? s.amplitude() : type == 2 ? s.now
                : type == 3 ? s.vol : type == 4 ? s.amt : s.rise());
        Collections.sort(out, desc ? c.reversed() : c);
        return out;
    }

    /** Leading (best rising) member of a board. */
    Snap leader(Inst board) { return ranked(board.members, 1, true).get(0); }
}
