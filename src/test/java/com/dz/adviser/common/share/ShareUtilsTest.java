package com.dz.adviser.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.ShareActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import dz.fyt.adviser.wxapi.WXEntryActivity;
import stub.host.Host;
import stub.host.HostRunner;
import stub.host.WeChat;

@RunWith(HostRunner.class)
public class ShareUtilsTest {


    /** From the home page to a page's share icon, to the share page. */
    private static ShareActivity sharePage(String mobile) throws Exception {
        NewMainActivity main = HomeSteps.launch(mobile);
        String h5 = System.getProperty("adviser.server.trade");
        WebView home = HomeSteps.home(main);
        HomeSteps.bridge(home, HomeSteps.cmd("url", h5 + "/strategy_ranking.html", null));
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                HomeSteps.started(main, CommonWebViewActivity.class)).setup().get();
        HomeSteps.bridge(HomeSteps.web(page), HomeSteps.cmd("msg", "showShareButton", null));
        page.findViewById(R.id.refresh_id).performClick();
        return Robolectric.buildActivity(ShareActivity.class, HomeSteps.started(page, ShareActivity.class)).setup().get();
    }

    /** The share page's "分享给好友" link; answers the channel dialog. */
    private static Dialog shareLink(ShareActivity share) throws Exception {
        String h5 = System.getProperty("adviser.server.trade");
        HomeSteps.bridge(HomeSteps.web(share), HomeSteps.cmd("view", "showShareView", "{\"title\":\"投资顾问\",\"content\":\"邀请您一起看行情\",\"url\":\""
                + h5 + "/share.html\",\"thumb\":\"" + h5 + "/img/logo.png?c=E9483F&w=120&h=120\"}"));
        assertTrue(Host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static ViewGroup channels(Dialog dialog) {
        return (ViewGroup) dialog.findViewById(android.R.id.content);
    }

    @Test
    public void shareToWeChatFriendAndTimeline() throws Exception {
        WeChat.install();
        ShareActivity share = sharePage("13930000901");
        String h5 = System.getProperty("adviser.server.trade");

        Dialog dialog = shareLink(share);
        ViewGroup items = (ViewGroup) channels(dialog).getChildAt(0);
        assertEquals(2, items.getChildCount());
        assertEquals("微信好友", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("微信朋友圈", ((TextView) ((ViewGroup) items.getChildAt(1)).getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        Host.run(300);
        assertTrue(!dialog.isShowing());
        SendMessageToWX.Req friend = WeChat.request(share);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(h5 + "/share.html", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertEquals("投资顾问", friend.message.title);
        assertEquals("邀请您一起看行情", friend.message.description);
        assertTrue(friend.message.thumbData.length > 0);
        // WeChat answers: shared
        WXEntryActivity result = Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(friend, BaseResp.ErrCode.ERR_OK)).setup().get();
        assertEquals("分享成功", HomeSteps.toast());
        assertTrue(result.isFinishing());

        ((ViewGroup) channels(shareLink(share)).getChildAt(0)).getChildAt(1).performClick();
        Host.run(300);
        SendMessageToWX.Req timeline = WeChat.request(share);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals(h5 + "/share.html", ((WXWebpageObject) timeline.message.mediaObject).webpageUrl);
        // WeChat answers: the user cancelled
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(timeline, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("取消分享", HomeSteps.toast());
    }

    // without WeChat on the device the user is told and nothing is sent
    @Test
    public void withoutWeChatNothingIsSent() throws Exception {
        ShareActivity share = sharePage("13930000902");
        ((ViewGroup) channels(shareLink(share)).getChildAt(0)).getChildAt(0).performClick();
        Host.run(300);
        assertEquals(share.getString(R.string.wx_not_installed_share_tips), HomeSteps.toast());
        assertNull(WeChat.request(share));
    }
}
