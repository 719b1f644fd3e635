/*
 * Receives callbacks from the WeChat open SDK. onCreate and onNewIntent hand the launching intent
 * to the IWXAPI, which calls back onReq or onResp on this activity. onResp turns the share result
 * code into a ShareApi local broadcast and a short toast, then closes the activity.
 */
package dz.fyt.adviser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dz.adviser.common.share.ShareApi;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		api.handleIntent(getIntent(), this);
		Loggers.debugLogger.debug("WXE","onCreate()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Loggers.debugLogger.debug("WXE","onDestroy()");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that a later getIntent() returns this one rather than the
		// intent that first created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Loggers.debugLogger.debug("WXE","onReq()");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Used when errCode matches none of the three cases below; in that case no broadcast is
		// sent and only the toast and log show this text.
		String result = "返回分享";
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			AppUtil.sendLocalBroadcast(this, ShareApi.actionShareResultOk);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			AppUtil.sendLocalBroadcast(this, ShareApi.actionShareResultCancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享被拒绝";
			AppUtil.sendLocalBroadcast(this, ShareApi.actionShareResultDenied);
			break;
		default:
			break;
		}
		
		Loggers.debugLogger.debug("WXE","onResp() " + result);
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// Closes the activity once the result has been reported, so it does not stay on screen
		// after the share returns.
		finish();
	}
	
}
