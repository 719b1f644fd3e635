/*
 * Stand-in for the app's backend server (not part of the app): the websocket quote push.
 *
 * A client sends quote requests in the HTTP quote API's form, {reqtype, reqid, session, data}, and
 * gets the same reply. data.pushflag 1 also subscribes the symbols it names, data.pushflag 2
 * unsubscribes them (0 = a one-off answer):
 *   reqtype 153 (or 200/201) with data.symbol [{code, market}]: branch (snapshot) pushes, sent when
 *     a new tick of the symbol is revealed: {pushtype:1, reqtype:153, servertime, data:{symbol:[..]}};
 *   reqtype 151 or 152 with data {market, code} (or data.symbol): tick pushes of the new ticks:
 *     {pushtype:2, reqtype:151, servertime, data:{tick:[{market, code, millisecond, time, price, flag,
 *     volume, amount}]}}.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.StubServer.o;

final class Push extends WebSocketServer {
    private final StubServer s;
    private final Map<WebSocket, Set<Market.Inst>> branches = new ConcurrentHashMap<>();
    private final Map<WebSocket, Set<Market.Inst>> ticks = new ConcurrentHashMap<>();
    private int shown = -1;
    private LocalDate shownDay;

    Push(StubServer s, InetSocketAddress at) {
        super(at);
        this.s = s;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        branches.put(conn, ConcurrentHashMap.newKeySet());
        ticks.put(conn, ConcurrentHashMap.newKeySet());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        branches.remove(conn);
        ticks.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject req;
        try {
            req = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(s.quote.reply(0, 1, "bad request: JSON expected", null).toString());
            return;
        }
        conn.send(s.quote.answer(req).toString());
        JsonElement d = req.get("data");
        if (d == null || !d.isJsonObject()) return;
        JsonObject data = d.getAsJsonObject();
        int flag = QuoteApi.i(data, "pushflag"), type = QuoteApi.i(req, "reqtype");
        Set<Market.Inst> set = type == 153 || type == 200 || type == 201 ? branches.get(conn)
                : type == 151 || type == 152 ? ticks.get(conn) : null;
        if (set == null || flag == 0) return;
        JsonArray symbols = data.has("symbol") ? data.getAsJsonArray("symbol") : new JsonArray();
        if (data.has("code")) symbols.add(data);
        for (JsonElement e : symbols) {
            Market.Inst x = s.quote.inst(e.getAsJsonObject());
            if (x == null) continue;
            if (flag == 1) set.add(x); else set.remove(x);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }

    /** Called every second: pushes what the clock revealed since the last call. */
    void tick() {
        Market m = s.market;
        LocalDate day = m.tradeDay();
        int n = m.revealed(m.now());
        if (!day.equals(shownDay) || n < shown) shown = 0;
        shownDay = day;
        if (n == shown) return;
        String time = m.serverTime();
        for (Map.Entry<WebSocket, Set<Market.Inst>> e : ticks.entrySet()) {
            for (Market.Inst x : e.getValue()) {
                JsonArray list = new JsonArray();
                for (int i = Math.max(shown, n - 40); i < n; i++) list.add(m.tickObject(x, day, i));
                send(e.getKey(), o("pushtype", 2, "reqtype", 151, "servertime", time, "data", o("tick", list)));
            }
        }
        for (Map.Entry<WebSocket, Set<Market.Inst>> e : branches.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JsonArray rows = new JsonArray();
            for (Market.Inst x : e.getValue()) rows.add(m.row(m.snap(x, n)));
            send(e.getKey(), o("pushtype", 1, "reqtype", 153, "servertime", time, "data", o("symbol", rows)));
        }
        shown = n;
    }

    private static void send(WebSocket c, JsonObject msg) {
        if (c.isOpen()) c.send(msg.toString());
    }
}
