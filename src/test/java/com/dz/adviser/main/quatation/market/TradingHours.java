/*
 * Base for the stock page tests: sets the stub market to 10:30:10 before each test and closes
 * every opened screen after it.
 */
package com.dz.adviser.main.quatation.market;

import org.junit.After;
import org.junit.Before;

/** Stock page tests that run with the market open at 10:30:10 and close the screens they opened. */
abstract class TradingHours {

    @Before
    public void tradingHours() {
        StockDetailSteps.marketAt("10:30:10");
    }

    @After
    public void leave() {
        StockDetailSteps.closeAll();
    }
}
