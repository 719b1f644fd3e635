/*
 * Assembles one analytics event as JSON from the caller's action, cached app, device, SDK and user
 * info, a timestamp, a signature hash and location. At most once every ten seconds it also adds
 * network info. The info objects are static and built lazily on the first call. The method is
 * synchronized, so each object is created once and shared by every event.
 */
package com.milevio.core;

import android.Manifest;
import android.os.SystemClock;

import com.milevio.core.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {

	static AppInfo appInfo = null;
	static SdkInfo sdkInfo = null;
	static DeviceInfo deviceInfo = null;
	static UserInfo userInfo = null;

	/**
	 * 创建统计事件Model
	 * 
	 * @param action 事件
	 * @param channelId 渠道ID，为空时不更新
	 * @param uid 用户ID，为空时不更新
	 * @param firstAccess 未使用
	 * @return 事件JSON，action为空时返回null
	 */
	public static synchronized JSONObject createEventModel(ActionModel action, String channelId, String uid, boolean firstAccess) {
		if (action == null || action.toJson() == null) {
			Logger2.error("createTDEventModel()# TDActionModel can not be null");
			return null;
		}

		if (appInfo == null) {
			appInfo = new AppInfo();
			String pkgName = ContextHolder.context.getPackageName();
			String fingerprint = AppSignature.getCertFingerprint(ContextHolder.context, pkgName);
			appInfo.setFingerprint(fingerprint);
		}

		// Empty values leave the cached appInfo unchanged, so an earlier channel or user ID
		// carries into later events.
		if (!CommonUtils.isEmpty(channelId)) appInfo.setChannelId(channelId);
		if (!CommonUtils.isEmpty(uid)) appInfo.setUserId(uid);

		if (deviceInfo == null) deviceInfo = new DeviceInfo();

		if (sdkInfo == null) sdkInfo = new SdkInfo();

		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.load();
		}

		JSONObject jsonEvent = new JSONObject();
		try {
			jsonEvent.put("action", action.toJson());
			jsonEvent.put("device", deviceInfo.toJson());
			jsonEvent.put("app", appInfo.toJson());
			jsonEvent.put("sdk", sdkInfo.toJson());
			long now = System.currentTimeMillis();
			jsonEvent.put("ts", now);// epoch time, uint: milliseconds

			jsonEvent.put("appContext", AppContextInfo.get().toJson());
			jsonEvent.put("user", userInfo.toJson());
			
			// 加签
			jsonEvent.put("fingerprint", CommonUtils.md5(now + AppSignature.getAppKey(ContextHolder.context) + deviceInfo.getHardware().getImei() + deviceInfo.getHardware().getMacAddress()));

			// NetworkInfo每10秒最多发送一次
			long currentTime = SystemClock.elapsedRealtime();
			// elapsedRealtime restarts on reboot while the stored time persists, so a current
			// value below the stored one also counts as due. For example, with 50000 stored, now
			// 55000 skips networks and now 61000 includes them.
			if (currentTime < SentTimeStore.getLastSentTime() || currentTime - SentTimeStore.getLastSentTime() >= 1000 * 10) {
				SentTimeStore.setLastSentTime(currentTime);
				JSONArray networks = new JSONArray();
				networks.put(new NetworkInfo(NetworkType.WIFI).toJson());
				networks.put(new NetworkInfo(NetworkType.CELLULAR).toJson());
				// The array is attached before the Bluetooth entry is added, but it is the same
				// object, so that entry still appears in the event.
				jsonEvent.put("networks", networks);
				try {
					// 代码兼容性，若SDK使用者manifest没加蓝牙权限则无法使用
					if (CommonUtils.hasPermission(ContextHolder.context, Manifest.permission.BLUETOOTH)) {
						networks.put(new NetworkInfo(NetworkType.BLUETOOTH).toJson());
					}
				} catch (Throwable e) {
				}
			}

			jsonEvent.put("locations", new LocationInfo().toJson());
		} catch (JSONException e) {
			// On a JSON failure, whatever fields were already put are still returned.
			e.printStackTrace();
		}

		return jsonEvent;
	}

}
