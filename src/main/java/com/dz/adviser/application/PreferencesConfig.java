/*
 * Collects the SharedPreferences file names and keys used across the app, plus small helpers that
 * read and write grouped values. Three preference files hold config, device data and user data.
 * Some keys are package-private because only DZApplication uses them. The nested Cache subclasses
 * hold a Context and store search recommendations as a JSON array, and splash settings as separate
 * keys in the config file.
 */
package com.dz.adviser.application;

import android.content.Context;

import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.search.vo.SearchHistory;
import com.dz.adviser.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SharedPrefs key config
 */
public class PreferencesConfig {
	/**
	 * Config, device and user data go to three separate preference files; each key below is valid
	 * only with the file its callers pass.
	 */
	public static final String PREFERENCE_NAME_CONFIG="sp_config";
	public static final String PREFERENCE_NAME_DEVICE_DATA="sp_device_data";
	public static final String PREFERENCE_NAME_DATA="sp_data";
	public static final String USER_CLIENT_ID_GETUI="getui_client_id";//保存getui设备唯一标识
	/**
	 * 用户自选
	 */
	public static final String MY_OPTIONAL = "my_optional";

	/**
	 * 自选历史浏览记录
	 */
	public static final String OPTIONAL_HISTORY= "optional_history";

	public static final String QUOTATION_SHOWING_RECORD = "quotation_showing_record";

	public static final String STOCK_COLOR_SETTING = "stock_color_setting";// 配色方案
	/**
	 * Package-private keys read and written by DZApplication in the config or data file.
	 */
	static final String LAST_VERSION = "last_version";

	static final String NEED_TO_GUIDE_MAIN_PAGE = "need_to_guide_main_page";
	static final String SESSIONID = "session_id";
	static final String TOUGU_USER_ID = "tougu_user_id";
	static final String URL_CONFIG = "url_config";
	/**
	 * 表示sessionId是否有效
	 */
	public static final String SESSIONID_VALID = "session_id_valid";
	/**
	 * 用户登录帐号
	 */
	public static final String ADVISER_USER_ACCOUNT = "adviser_user_account";
	/**
	 * 用户登录密码
	 */
	public static final String ADVISER_USER_PWD = "adviser_user_pwd";


	/**
	 * Base for the helper classes: it keeps the context that every read and write passes to
	 * SharedPrefsUtils.
	 */
	static class Cache {
		protected Context mContext;

		Cache(Context context) {
			mContext = context;
		}
	}

	public static class SearchRecommend extends Cache {
		private static final String KEY_SEARCH_RECOMMEND = "key.search.recommend";
		public SearchRecommend(Context context) {
			super(context);
		}

		public void write(String value) {
			SharedPrefsUtils.putString(mContext, PREFERENCE_NAME_CONFIG, KEY_SEARCH_RECOMMEND, value);
		}

		public List<SearchHistory> read() {
			List<SearchHistory> data = new ArrayList<SearchHistory>();
			// Defaults to "[]", so an empty store gives an empty list and not an exception.
			String strData = SharedPrefsUtils.getString(mContext, PREFERENCE_NAME_CONFIG, KEY_SEARCH_RECOMMEND, "[]");
			try {
				// Any parse or field error ends the loop inside the catch; entries added before
				// the failing element are still returned.
				JSONArray array = new JSONArray(strData);
				for(int i = 0; i < array.length(); i++) {
					SearchHistory history = new SearchHistory();
					// optJSONObject returns null for an element that is not an object, and the
					// next line then throws, which stops the loop at that element.
					JSONObject object = array.optJSONObject(i);
					history.setMarket(object.optInt("market_id"));
					history.setMarketCode(object.optString("market_code"));
					history.setStkName(object.optString("stock_name"));
					history.setCode(object.optString("stock_code"));
					// The symbol type is not stored in the JSON; it is worked out from the market
					// id for each entry.
					int type = MarketUtils.getSymbolType(mContext, history.getMarket());
					history.setType(type);
					data.add(history);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
	}

	public static class SplashCache extends Cache {
		private static final String KEY_SPLASH_URL = "key.splash.url";
		private static final String KEY_SPLASH_LOCAL_PATH = "key.splash.local.path";
		private static final String KEY_SPLASH_CLICK_URL = "key.splash.click.url";
		private static final String KEY_SPLASH_AWAKEN_TIME = "key.splash.awaken.time";
		private static final String KEY_SPLASH_VALID_TIME = "key.splash.valid.time";

		public SplashCache(Context context) {
			super(context);
		}

		public long getAwakenTime() {
			// In seconds, default 10; DZApplication multiplies it by 1000 to compare with elapsed
			// milliseconds.
			return SharedPrefsUtils.getLong(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_AWAKEN_TIME, 10L);
		}

		public void setAwakenTime(long time) {
			SharedPrefsUtils.putLong(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_AWAKEN_TIME, time);
		}

		public String getClickedUrl() {
			return SharedPrefsUtils.getString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_CLICK_URL);
		}

		public void putClickedUrl(String url) {
			SharedPrefsUtils.putString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_CLICK_URL, url);
		}

		public String getImageUrl() {
			return SharedPrefsUtils.getString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_URL);
		}

		public void putImageUrl(String url) {
			SharedPrefsUtils.putString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_URL, url);
		}

		public String getLocalPath() {
			return SharedPrefsUtils.getString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_LOCAL_PATH);
		}

		public long getValidTime() {
			// Holds the splash validity value written by setValidTime; this class does not
			// interpret it.
			return SharedPrefsUtils.getLong(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_VALID_TIME);
		}

		public void setValidTime(long time) {
			SharedPrefsUtils.putLong(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_VALID_TIME, time);
		}

		public void putLocalPath(String path) {
			SharedPrefsUtils.putString(mContext, PREFERENCE_NAME_CONFIG, KEY_SPLASH_LOCAL_PATH, path);
		}
	}
}
