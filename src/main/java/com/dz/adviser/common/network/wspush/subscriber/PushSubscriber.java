/*
 * Holds one subscriber's stock list, type and session, and tracks whether it is registered with
 * the PushClient singleton. start and pause add it there or remove it, guarded by the active flag
 * so repeated calls do nothing. release pauses and then blocks any later start. PushClient calls
 * deliverQuotes or deliverBranches on the main thread with every decoded push. Each forwards only
 * the items for this subscriber's stocks, and only while it is active, has a listener and has the
 * matching type.
 */
package com.dz.adviser.common.network.wspush.subscriber;

import com.dz.adviser.common.network.wspush.client.PushClient;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.main.quatation.entity.SimpleStock;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes a list of stocks to one kind of push on the quote push server, through the shared
 * {@link PushClient}, and hands the pushes of those stocks to its listener.
 * <p>start/subscribe begin the subscription, pause/unsubscribe/stop end it (it can be started
 * again), release/close end it for good.
 */
public class PushSubscriber {

    /** branch pushes: snapshot, average price and five levels */
    public static final int TYPE_BRANCH = 1;
    /** quote pushes: ticks */
    public static final int TYPE_QUOTE = 2;

    private List<SimpleStock> stocks;
    private PushListener listener;
    private final int type;
    private final int session;
    private final String tag;
    private boolean active = false;
    private boolean released = false;

    /**
     * @param stocks   the stocks to subscribe (may be set later with subscribe(List))
     * @param listener gets the pushes
     * @param type     {@link #TYPE_BRANCH} or {@link #TYPE_QUOTE}
     * @param session  the session number sent with the subscription
     * @param tag      names this subscriber
     */
    public PushSubscriber(List<SimpleStock> stocks, PushListener listener, int type, int session, String tag) {
        // The list is copied, so later changes to the caller's list cannot change what PushClient
        // counted when the subscriber was added.
        this.stocks = stocks == null ? null : new ArrayList<>(stocks);
        this.listener = listener;
        this.type = type;
        this.session = session;
        this.tag = tag;
    }

    public void start() {
        // A released subscriber never starts again, and an active one is not added twice.
        if (released || active) {
            return;
        }
        active = true;
        PushClient.getInstance().add(this);
    }

    public void subscribe() {
        start();
    }

    /**
     * Replaces the stocks; a running subscription moves over to the new ones.
     */
    public void subscribe(List<SimpleStock> stocks) {
        // Pausing first takes the old stocks out of PushClient's counts before the list is
        // swapped, so the later remove subtracts exactly what the add counted.
        boolean wasActive = active;
        if (wasActive) {
            pause();
        }
        // A null list stays null. getStocks then reports an empty list, so a start registers the
        // subscriber but sends nothing.
        this.stocks = stocks == null ? null : new ArrayList<>(stocks);
        if (wasActive) {
            start();
        }
    }

    public void pause() {
        if (!active) {
            return;
        }
        // active is cleared before the remove, so any push delivered in the meantime is dropped by
        // the deliver methods.
        active = false;
        PushClient.getInstance().remove(this);
    }

    public void unsubscribe() {
        pause();
    }

    public void stop() {
        pause();
    }

    public void release() {
        pause();
        // Set after the pause so the pause still runs; the listener is dropped so it is no longer
        // held after release.
        released = true;
        listener = null;
    }

    public void close() {
        release();
    }

    public int getType() {
        return type;
    }

    public int getSession() {
        return session;
    }

    public String getTag() {
        return tag;
    }

    public List<SimpleStock> getStocks() {
        // Returns the internal list itself when stocks are set, not a copy.
        return stocks == null ? new ArrayList<SimpleStock>() : stocks;
    }

    /**
     * Matches both market and code, and a null code matches nothing. The scan is linear in the
     * number of stocks and runs for every pushed item.
     */
    private boolean contains(int market, String code) {
        for (SimpleStock stock : getStocks()) {
            if (stock.getMarket() == market && code != null && code.equals(stock.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the quote pushes of this subscriber's stocks to the listener (main thread).
     */
    public void deliverQuotes(List<DzPushItemVo> items) {
        // Every quote push is offered to every subscriber, so the type check keeps branch
        // subscribers from receiving it.
        if (!active || listener == null || type != TYPE_QUOTE) {
            return;
        }
        List<DzPushItemVo> mine = new ArrayList<>();
        for (DzPushItemVo item : items) {
            if (contains(item.market, item.code)) {
                mine.add(item);
            }
        }
        if (!mine.isEmpty()) {
            listener.onQuotePush(mine, type);
        }
    }

    /**
     * Hands the branch pushes of this subscriber's stocks to the listener (main thread).
     */
    public void deliverBranches(List<DzPushItemBranch> items) {
        if (!active || listener == null || type != TYPE_BRANCH) {
            return;
        }
        List<DzPushItemBranch> mine = new ArrayList<>();
        for (DzPushItemBranch item : items) {
            if (contains(item.market, item.code)) {
                mine.add(item);
            }
        }
        if (!mine.isEmpty()) {
            listener.onBranchPush(mine, type);
        }
    }
}
