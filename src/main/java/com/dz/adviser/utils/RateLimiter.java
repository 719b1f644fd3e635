/*
 * Lets an action through at most once per interval, which defaults to 500 ms.
 */
package com.dz.adviser.utils;

/**
 * 限速计
 */
public class RateLimiter {

    private long lastTime = 0L;
    private final long intervalMillis;

    public RateLimiter() {
        this(500);
    }

    public RateLimiter(long interval) {
        intervalMillis = interval;
        lastTime = 0L;
    }

    /**
     * lastTime starts at 0, so the first call passes; rejected calls leave lastTime unchanged.
     */
    public boolean tryAcquire() {
        long now = System.currentTimeMillis();
        long diffTime = now - lastTime;
        Loggers.debugLogger.debug("self", "diffTime=" + diffTime);
        if (diffTime >= intervalMillis) {
            lastTime = now;
            return true;
        }
        return false;
    }

}
