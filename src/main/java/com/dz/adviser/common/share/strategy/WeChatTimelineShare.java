/*
 * Shares to the WeChat timeline through the WeChat open SDK. share reads the WebShareInfo payload
 * and builds a SendMessageToWX request in buildRequest. If WeChat is installed, it sends the
 * request and calls launchApp; otherwise it shows a not-installed toast. The request differs from
 * the session strategy in its scene and in its extra fallback to an image file path.
 */
package com.dz.adviser.common.share.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dz.adviser.common.share.ShareBase;
import com.dz.adviser.common.share.data.ShareInfo;
import com.dz.adviser.common.share.data.WebShareInfo;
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

public class WeChatTimelineShare extends ShareBase {
    private IWXAPI api = null;
    private SendMessageToWX.Req req = null;
    private WebShareInfo shareInfo = null;

    private void buildRequest() {
        req = new SendMessageToWX.Req();
        api = WXAPIFactory.createWXAPI(shareInfo.getContext(), shareInfo.getText(), true);
        WXMediaMessage.IMediaObject webPage = null;
        // Media is chosen in priority order: a non-empty title becomes the webpage URL, then an
        // image bitmap is used, then an image file path. With none of these, the message carries
        // no media object.
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            WXWebpageObject webPageObject = new WXWebpageObject();
            webPageObject.webpageUrl = shareInfo.getTitle();
            webPage = webPageObject;
        } else if (shareInfo.getImage() != null) {
            webPage = new WXImageObject(shareInfo.getImage());
        } else if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            WXImageObject obj = new WXImageObject();
            obj.setImagePath(shareInfo.getImagePath());
            webPage = obj;
        }
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareInfo.getUrl();
        msg.description = shareInfo.getDescription();
        Bitmap thumb = shareInfo.getThumb();
        msg.thumbData = compressThumb(thumb);
        // The millisecond timestamp suffix gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
    }

    private boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Encodes the thumbnail as PNG at quality 100 without recycling it, so the caller's bitmap
     * stays usable. A null thumbnail throws inside the try; the exception is printed and thumbData
     * becomes null.
     */
    private byte[] compressThumb(Bitmap thumb) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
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
     * Creates the payload only when none exists, so repeated calls hand back the object callers
     * are filling.
     */
    public WebShareInfo getShareInfo(Context context) {
        if (parameters == null)
            parameters = new WebShareInfo(context);
        return (WebShareInfo) requireParameters();
    }

    @Override
    public void share() {
        // shareInfo must be assigned before buildRequest, which reads it, and buildRequest must
        // precede isInstalled, which uses the api it creates.
        shareInfo = (WebShareInfo) requireParameters();
        buildRequest();
        if (isInstalled()) {
            api.sendReq(req);
            launchApp(shareInfo.getContext(), actionMmZone);
        } else {
            ToastUtil.showToastRes(shareInfo.getContext(), R.string.wx_not_installed_share_tips);
        }
    }
}
