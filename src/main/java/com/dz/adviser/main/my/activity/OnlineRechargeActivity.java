/*
 * Online recharge web-view screen. hideHeaderItems reads the "url" and "arg0" extras: with no url
 * it loads a local loading page, and a non-empty arg0 is parsed as an int for GoldApi.payMoney.
 * The first string that payMoney returns becomes payUrl and is loaded on the UI thread.
 * afterLoadUrl2 hands URLs from two payment hosts to AlipayDirectWebViewActivity and closes this
 * screen. When the loading page loads while payUrl is set, it loads payUrl two seconds later.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.Loggers;

import java.util.List;

/**
 * 在线充值
 */
public class OnlineRechargeActivity extends BaseWebViewActivity {
	
	/**
	 * Stays empty until payMoney returns a link, and afterLoadUrl2 checks whether it is empty to
	 * decide if a pay link exists.
	 */
	private String payUrl = "";

	private String loadingUrl = "file:///android_asset/html/loading.html";
	
    public static void start(Context context, String title, String url, int type){
        start(context, title, url, OnlineRechargeActivity.class, String.valueOf(type));
    }


    @Override
    protected void afterLoadUrl2(String url) {
        super.afterLoadUrl2(url);
        if(!TextUtils.isEmpty(url) &&
        		(url.startsWith("https://render.alipay.com")   // 支付宝通道
        		|| url.startsWith("https://wapcashier.ysepay.com"))) { // 银生通道
    		AlipayDirectWebViewActivity.start(this, url, "支付宝");
    		this.finish();
    		Loggers.debugLogger.error("test", "用新窗口加载支付宝链接[金币充值]:"+url);
        }
        
        // 加载页显示后再打开支付链接
        if (url.equals(loadingUrl) && !TextUtils.isEmpty(payUrl)) {
        	BaseApp.getAppHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					handleUrl(payUrl);
				}
			}, 2000);
        }
    }
    
    @Override
    protected void hideHeaderItems() {
    	super.hideHeaderItems();
    	try {
    		Intent intent = getIntent();
    		String url = intent.getStringExtra("url");
    		String payParam = intent.getStringExtra("arg0");
	    	Loggers.debugLogger.debug("test", "支付："+ payParam+ ", url="+ url);
	    	if (TextUtils.isEmpty(url)) {
				handleUrl(loadingUrl);
			}
    		
    		if (!TextUtils.isEmpty(payParam)) {
        		GoldApi api = new GoldApi(this);
    			api.payMoney(NumberUtils.parseIntSafe(payParam), new ListResultHandler<String>() {
    				@Override
    				public void dispatch(List<String> dataList, int errCode, String errMsg) {
    					// Requires errCode 0 and at least one string, and uses only element 0.
    					if (errCode == 0 && dataList.size() > 0) {
    						runOnUiThread(new Runnable() {
								@Override
								public void run() {
									payUrl = dataList.get(0);
									handleUrl(payUrl);
								}
							});
    					}
    				}
    			});
    		}
    	} catch (Exception e) {
    		// Any exception while reading the extras or starting the request is logged, and the
    		// page is left as it is.
    		Loggers.debugLogger.error(getClass().getSimpleName(), "获取充值参数失败", e);
    	}
    }
}
