/*
 * Sends JavaScript commands from the discovery tab's web view and checks which screen each starts.
 * discovery launches the main screen for an account or a guest, selects tab 3, keeps the
 * DiscoveryFragment's web view and clears started activities. bridge and android send one command
 * through either entry point and return the started intent of the expected class, so the commands
 * are spread across both paths. The tests cover global commands and the answer to userInfo, view
 * commands with their extras and pop-ups, and a guest's login redirects and the tip for an unknown
 * view.
 */
package com.dz.adviser.common.js.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.PdfActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenActivity;
import com.dz.adviser.main.mainpage.fragment.DiscoveryFragment;
import com.dz.adviser.main.my.activity.AccountAssetsActivity;
import com.dz.adviser.main.my.activity.DialogActivity;
import com.dz.adviser.main.my.activity.GoldHoldActivity;
import com.dz.adviser.main.my.activity.OnlineRechargeActivity;
import com.dz.adviser.main.my.activity.ShareActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.strategy.ddpg.activity.NewStrategyActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.main.strategy.ddpg.activity.PatternHomeActivity;
import com.dz.adviser.main.strategy.ddpg.activity.StockOperationRecordActivity;
import com.dz.adviser.main.trade.activity.TradeActivity;
import com.dz.adviser.main.warning.activity.WarningQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class CommandHandlerTest {

    /**
     * Both fields are set by discovery and read by bridge and android, so discovery must run first
     * in each test.
     */
    private NewMainActivity main;
    private WebView page;

    private WebView discovery(String mobile) throws Exception {
        main = HomeSteps.launch(mobile);
        HomeSteps.tab(main, 3);
        page = HomeSteps.fragment(main, DiscoveryFragment.class).getWebView();
        // Clearing here means started() later sees only what the commands start, not what
        // launching or the tab switch did.
        HomeSteps.clearStarted(main);
        return page;
    }

    /** The command through the page's JsBridge; answers the screen it started to that class. */
    private Intent bridge(String command, String content, String params, Class<?> screen) throws Exception {
        HomeSteps.bridge(page, HomeSteps.cmd(command, content, params));
        return HomeSteps.started(main, screen);
    }

    /** The command through window.android.executeNative. */
    private Intent android(String command, String content, String params, Class<?> screen) throws Exception {
        HomeSteps.android(page, HomeSteps.cmd(command, content, params));
        return HomeSteps.started(main, screen);
    }

    // GlobalCommandHandler's commands
    @Test
    public void globalCommandsReachTheirScreens() throws Exception {
        discovery("13930000801");
        DZApplication app = (DZApplication) main.getApplication();
        android("view", "myAssetInfo", null, AccountAssetsActivity.class);
        // sessionCodeExpire opens DialogActivity, carrying the params' message as MSG.
        assertEquals("请重新登录", bridge("msg", "sessionCodeExpire", "{\"message\":\"请重新登录\"}", DialogActivity.class).getStringExtra("MSG"));
        HomeSteps.tap(page);
        Intent stock = android("view", "showStockDetail", "{\"Code\":\"000001\",\"stkName\":\"平安银行\",\"marketID\":\"1001\",\"stkType\":0}",
                StockDetailFragmentActivity.class);
        // Only the code's presence among the extras is checked, not the key it is stored under.
        assertTrue(stock.getExtras().toString(), stock.getExtras().toString().contains("000001"));
        bridge("view", "register", null, UserRegisterActivity.class);
        android("view", "allotmentStock", null, PatternHomeActivity.class);
        // The trade URL joins the server base, the logged-in account's mobile and fixed orgID and
        // status values.
        assertEquals(System.getProperty("adviser.server.trade") + "/memberdcb/Zjxc/ZjxcUserServlet?mobile=13930000801&orgID=915&status=bean",
                bridge("view", "showWeiTrade", null, TradeActivity.class).getStringExtra("url"));
        android("view", "loginView", null, LoginActivity.class);
        assertTrue(bridge("view", "giveTicketsViewController", null, CommonWebViewActivity.class).getStringExtra("url").endsWith("/exchange-mall.html"));
        assertEquals("to_jyd", android("view", "coinViewController", null, NewMainActivity.class).getStringExtra("to_jyd"));

        // copyText puts the params' text on the clipboard; the first item of the primary clip is
        // read back.
        HomeSteps.bridge(page, HomeSteps.cmd("msg", "copyText", "{\"text\":\"600519\"}"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("600519", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the user's data answers the page's question
        HomeSteps.bridge(page, HomeSteps.cmd("msg", "userInfo", null));
        // The answer is a javascript: URL loaded into the page, calling the bridge's response
        // handler with callback js_cb_1 and the user's data as an escaped JSON string, hence the
        // backslash-quoted keys below.
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleResponseFromNative(\"js_cb_1\""));
        assertTrue(answer, answer.contains("\\\"userId\\\":" + app.getUserId() + ",") && answer.contains("\\\"mobile\\\":\\\"13930000801\\\"")
                && answer.contains("\\\"sessionCode\\\":\\\"" + app.getSessionId() + "\\\"") && answer.contains("\\\"isLogin\\\":true"));
        assertTrue(app.getSessionId().length() > 0);
        // through window.android the question has no one to answer to
        HomeSteps.android(page, HomeSteps.cmd("msg", "userInfo", null));
        // An unchanged last URL shows the window.android path loaded no response.
        assertEquals(answer, shadowOf(page).getLastLoadedUrl());
    }

    // ViewCommandHandler's commands
    @Test
    public void viewCommandsReachTheirScreens() throws Exception {
        discovery("13930000802");
        String h5 = System.getProperty("adviser.server.trade");
        // The record screen gets stockCode passed through and, with rich true and marketID "1",
        // type 1.
        Intent record = bridge("view", "stockRecord", "{\"strategyCode\":\"long_prudent_1\",\"stockCode\":\"600519\",\"rich\":true,\"marketID\":\"1\"}",
                StockOperationRecordActivity.class);
        assertEquals("600519", record.getStringExtra("stockCode"));
        assertEquals(1, record.getIntExtra("type", -1));
        android("view", "allotmentStockDetail", "{\"strategyCode\":\"long_prudent_1\",\"name\":\"稳健一号\"}", PatternDetailActivity.class);
        bridge("view", "allotmentStockStrategy", "{\"strategyCode\":\"long_aggressive\",\"name\":\"进取型\"}", NewStrategyActivity.class);
        android("view", "coinDetails", null, GoldHoldActivity.class);
        // The numeric cfgID 2 arrives as the string "2" in arg0.
        assertEquals("2", bridge("view", "rechargeViewController", "{\"cfgID\":2}", OnlineRechargeActivity.class).getStringExtra("arg0"));
        android("view", "screenViewController", null, StockChosenActivity.class);
        assertTrue(bridge("view", "coinShareView", null, ShareActivity.class).getStringExtra("url").startsWith(h5 + "/share.html?"));
        assertEquals("web", android("view", "myWarning", null, WarningQueryActivity.class).getStringExtra("arg"));
        // With authorized true, checkJYReportPassword opens the PDF at the server base plus
        // /report.pdf.
        assertEquals(h5 + "/report.pdf", bridge("view", "checkJYReportPassword", "{\"authorized\":true}", PdfActivity.class).getStringExtra("url"));

        // the package pop-ups of a strategy and of a stock-picking model
        HomeSteps.android(page, HomeSteps.cmd("view", "paymentView", "{\"strategyCode\":\"long_prudent_1\",\"type\":\"1\",\"strategyName\":\"稳健一号\"}"));
        // The pop-up appears later, so the test polls until a latest popup window exists and is
        // showing; it is dismissed so that the second check needs a new window showing.
        assertTrue(Host.runUntil(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Thread.sleep(600); // the next tap comes after the half-second guard against double taps
        HomeSteps.bridge(page, HomeSteps.cmd("view", "highQualityStockPay", "{\"stockCode\":\"ma_cross\",\"modeName\":\"均线金叉\"}"));
        assertTrue(Host.runUntil(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));

        // a live page is not shown; nothing opens
        HomeSteps.bridge(page, HomeSteps.cmd("view", "showLiveDetail", null));
        // Null means showLiveDetail started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // a guest is sent to login; a view the app does not have is told
    @Test
    public void guestGoesToLoginAndUnknownViewIsTold() throws Exception {
        discovery(null);
        // Commands that need a user send a guest to LoginActivity instead of their screen.
        android("view", "myAssetInfo", null, LoginActivity.class);
        bridge("view", "showWeiTrade", null, LoginActivity.class);
        android("view", "rechargeViewController", "{\"cfgID\":2}", LoginActivity.class);
        HomeSteps.bridge(page, HomeSteps.cmd("msg", "userInfo", null));
        // A guest still gets an answer to userInfo, with isLogin false.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"isLogin\\\":false"));

        HomeSteps.bridge(page, HomeSteps.cmd("view", "noSuchView", null));
        // A view name the app lacks starts nothing and shows the js_no_view_command_tip string as
        // a toast.
        assertEquals(main.getString(R.string.js_no_view_command_tip), HomeSteps.toast());
    }
}
