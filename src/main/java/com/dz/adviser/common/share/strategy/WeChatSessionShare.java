/*
 * Shares to a WeChat chat through the WeChat open SDK. share takes the ImageShareInfo payload and
 * builds a SendMessageToWX request from it in buildRequest. If WeChat is installed, it sends the
 * request and calls launchApp; otherwise it shows a not-installed toast. buildRequest must run
 * before isInstalled, because it creates the api that the check uses.
 */
package com.dz.adviser.common.share.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dz.adviser.common.share.ShareBase;
import com.dz.adviser.common.share.data.ImageShareInfo;
import com.dz.adviser.common.share.data.ShareInfo;
import com.dz.adviser.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dz.fyt.adviser.R;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */

public class WeChatSessionShare extends ShareBase {
    private IWXAPI api = null;
    private SendMessageToWX.Req req = null;
    private WXMediaMessage msg = null;
    private ImageShareInfo shareInfo = null;

    private void buildRequest() {
        req = new SendMessageToWX.Req();
        api = WXAPIFactory.createWXAPI(shareInfo.getContext(), shareInfo.getText(), true);
        WXMediaMessage.IMediaObject mediaObject = null;
        // A non-empty title becomes a webpage object with that string as its URL. Failing that, a
        // set image bitmap is sent as an image; with neither, the media object stays null.
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareInfo.getTitle();
            mediaObject = webPage;
        } else if (shareInfo.getImage() != null) {
            mediaObject = new WXImageObject(shareInfo.getImage());
        }
        msg = new WXMediaMessage(mediaObject);
        msg.title = shareInfo.getUrl();
        msg.description = shareInfo.getDescription();
        Bitmap thumb = shareInfo.getThumb();
        msg.thumbData = compressThumb(thumb);
        // The millisecond timestamp suffix gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
    }

    private boolean isInstalled() {
        boolean installed = api.isWXAppInstalled();
        return installed;
    }

    /**
     * Encodes the thumbnail as PNG at quality 100 and then recycles the bitmap, so the caller's
     * thumbnail can't be drawn again. A null thumbnail throws inside the try; the exception is
     * printed and thumbData becomes null.
     */
    private byte[] compressThumb(Bitmap thumb) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
            thumb.recycle();
            byte[] result = output.toByteArray();
            output.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ShareInfo getSupportParameters(Context context) {
        return getShareInfo(context);
    }

    /**
     * Creates the payload only when none exists, so callers can fetch it repeatedly and keep
     * filling the same object.
     */
    public ImageShareInfo getShareInfo(Context context) {
        if (parameters == null)
            parameters = new ImageShareInfo(context);
        return (ImageShareInfo) requireParameters();
    }

    @Override
    public void share() {
        shareInfo = (ImageShareInfo) requireParameters();
        buildRequest();
        if (isInstalled()) {
            api.sendReq(req);
            launchApp(shareInfo.getContext(), actionMmFriends);
        } else {
            ToastUtil.showToastRes(shareInfo.getContext(), R.string.wx_not_installed_share_tips);
        }
    }
}
