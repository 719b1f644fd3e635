/*
 * Builds request URLs by joining a server base address with an endpoint path constant. Four bases,
 * three for HTTP and one for push, are fixed when the class loads, each from a system property or
 * a built-in default. Most public getters go through getUserServer(method), which calls getApiUrl
 * to concatenate base and path. Warning, quotation data and push use their own bases instead. The
 * path constants carry no base of their own, so callers must pass them to the matching getter.
 */
package com.dz.adviser.application;

public class APIConfig {

	public static final String APP_USER_AGENT = "GDD/2.0.4";
	
	/**
	 * 用户功能
	 */
	private static final String SERVER_ADDRESS_HTTPS = System.getProperty("adviser.server.user", "http://api.example:1080");

	/**
	 * 行情接口
	 */
	private static final String SERVER_QUOTE_IP = "quote.example";

	// 接口服务器端口号
	private static final int SERVER_QUOTE_PORT = 8501;
	// 推送服务器接口
	private static final int SERVER_QUOTE_PUSH_PORT = 8500;

	/**
	 * Like the user and warning bases, this is read from a system property once, during class
	 * initialization. The property must therefore be set before APIConfig is first touched, and
	 * later changes are ignored. When set, it replaces the whole base, including scheme and port.
	 */
	private static final String SERVER_QUOTE_API = System.getProperty("adviser.server.quote", "http://" + SERVER_QUOTE_IP + ':' + SERVER_QUOTE_PORT);
	/**
	 * Uses the ws scheme and the push port, unlike the HTTP quotation base above.
	 * getQuotationPushUrl returns it unchanged, with no path appended.
	 */
	private static final String SERVER_PUSH_QUOTE_API = System.getProperty("adviser.server.push", "ws://" + SERVER_QUOTE_IP + ':' + SERVER_QUOTE_PUSH_PORT);
	// 报警服务器
	private static final String SERVER_WARNING = System.getProperty("adviser.server.warn", "http://203.0.113.10:19003");

	public static final String QQ_SERVICE = "123456789";

	public static String getQQService() {
		return QQ_SERVICE;
	}

	// 各个模块集合
	/**
	 * 策略APIP
	 */
	public static final String STRATEGY_API_PAYMENT_COMBO = "/strategy/query_strategy_price";
	public static final String STRATEGY_API_PAY = "/strategy/strategy_pay";
	public static final String STRATEGY_API_IS_SUBSCRIBE = "/strategy/isSubscribe";
	public static final String STRATEGY_API_ALLOTMENT = "/strategy/allotment";
	public static final String STRATEGY_API_ALLOTMENT_DETAIL = "/strategy/allotment_detail";
	public static final String STRATEGY_API_STOCK_RECORD = "/strategy/stock_record";
	public static final String STRATEGY_API_ROUTE = "/strategy/route";

	/**
	 * Hard-wired to false, so any branch on it never takes the trade-visible path.
	 */
	public static boolean isShowTrade() {
		return false;

	}

	/**
	 * Resolves through getUserApiUrl and then getUserServer, so strategy paths go to the same base
	 * as user paths. For example, STRATEGY_API_PAY yields that base followed by
	 * /strategy/strategy_pay.
	 */
	public static String getStrategyUrl(String method) {
		return getUserApiUrl(method);
	}

	/**
	 * 用户相关APIP
	 */

	public static final String USER_API_LOGIN = "/customer/login";
	public static final String USER_API_LOGOUT = "/customer/logout";
	public static final String USER_API_REGISTER = "/customer/register";
	public static final String USER_API_RESET_PWD = "/customer/reset_pwd";
	public static final String USER_API_FETCH_USER_INFO = "/customer/query_custInfo";
	public static final String USER_API_MODIFY_PWD = "/customer/modify_pwd";
	public static final String USER_API_FETCH_CAPTCHA = "/customer/sendSmsCaptcha";
	public static final String USER_API_UPDATE_NICK_NAME = "/customer/update_cust";
	public static final String USER_API_UPLOAD_ICON = "/customer/set_headImg";
	public static final String USER_API_QUERY_POPUP = "/customer/query_popup";
	public static final String USER_API_QUERY_BANNERS = "/customer/query_adver";
	public static final String USER_API_SAVE_BOUNCED = "/customer/save_bounced";
	public static final String USER_API_QUERY_PRODUCT_VERSION = "/customer/query_curProductVer";
	public static final String USER_API_QUERY_UPGRADE_VERSION = "/customer/query_lastProductVer";
	public static final String USER_API_QUERY_SYS_CONFIG = "/customer/query_dataConfByOrg";
	public static final String USER_API_QUERY_ADVERTISEMENT = "/customer/query_play";
	public static final String USER_API_QUERY_AWAKEN_TIME = "/customer/query_awaken_time";

	/**
	 * The strategy, message, third-party and stock-chosen getters all funnel through here. It adds
	 * nothing over getUserServer(method) beyond one more hop.
	 */
	public static String getUserApiUrl(String method) {
		return getUserServer(method);
	}

	/**
	 * 最新播报
	 */
	public static final String BROAD_API_QUERY_BROADCAST = "/broad/query_broadcast";

	public static String getBroadcastUrl(String method) {
		return getUserServer(method);
	}

	/**
	 * 消息APIP
	 */
	public static final String MSG_API_SAVE_DEVICE = "/message/save_device";

	public static String getMessageUrl(String method) {
		return getUserApiUrl(method);
	}

	/**
	 * 第三方接口
	 */
	public static String getThirdInterfaceUrl(String method) {
		return getUserApiUrl(method);
	}

	/**
	 * 第三方选股接口
	 */

	public static String getStockChosenUrl(String method) {
		return getUserApiUrl(method);
	}

	/**
	 * The no-argument form returns just the base; the one-argument overload below appends a path
	 * to it.
	 */
	private static String getUserServer() {
		return SERVER_ADDRESS_HTTPS;
	}

	private static String getUserServer(String method) {
		return getApiUrl(getUserServer(), method);
	}

	/**
	 * Joins by plain concatenation with no slash handling. Every path here begins with a slash, so
	 * a base ending in a slash would give a double slash.
	 */
	private static String getApiUrl(String server, String method) {
		return server + method;
	}

	/**
	 * 用户金币接口，包含：绩效，绩效查询，积分，赢钱币，赢券
	 */

	public static final String GOLD_API_QUERY_TICKET = "/gold/query_ticket";
	public static final String GOLD_API_PROFIT_ASSET = "/gold/profit_asset";
	public static final String GOLD_API_QUERY_EFFECTIVE = "/gold/query_effective";
	public static final String GOLD_API_PAY_MONEY = "/gold/pay_money";
	public static final String GOLD_API_QUERY_PEA = "/gold/query_pea";
	public static final String GOLD_API_QUERY_COIN_EARN = "/gold/query_ticketPea";

	public static String getGoldUrl(String method) {
		return getUserServer(method);
	}

	public static final String URL_GOLD_COIN_RECHARGE = "/charge-coin.html";

	/**
	 * fund客户资金接口
	 */
	public static final String FUND_API_QUERY_BALANCE = "/fund/query_account";
	public static final String FUND_API_QUERY_ACCOUNT_RECORD = "/fund/query_account_record";

	public static String getFundUrl(String method) {
		return getUserServer(method);
	}

	public static final String SELF_API_QUERY_STOCK = "/self_stock/query";
	public static final String SELF_API_ADD_STOCK = "/self_stock/add";
	public static final String SELF_API_DELETE_STOCK = "/self_stock/delete";
	public static final String SELF_API_UPDATE_ALL = "/self_stock/update_stock";

	public static String getOptionUrl(String method) {
		return getUserServer(method);
	}

	public static final String GUESS_API_MARKET_CLICK_STAT = "/hq_trade_record/market_click";
	public static final String GUESS_API_ORDER = "/hq_trade_record/order";
	public static final String GUESS_API_QUERY_CHOOSE_AREA = "/hq_trade_record/query_choose_area";
	public static final String GUESS_API_QUERY_GOLD_CONFIG = "/hq_trade_record/query_gold_configure";
	public static final String GUESS_API_QUERY_STATE = "/hq_trade_record/market_status";
	public static final String SEARCH_API_STOCK_CONFIG = "/hq_trade_record/stockt_config";

	public static String getGuessGameUrl(String method) {
		return getUserServer(method);
	}

	// 报警
	public static final String WARN_API = "/warn";

	public static String getWarningUrl(String method) {

		// Skips getApiUrl but does the same concatenation on the warning base instead of the user
		// base. WARN_API gives that base followed by /warn.
		return SERVER_WARNING + method;

	}

	public static final String YXG_API_SIGNAL = "/yxg/query_sign";

	// 选购
	public static final String SC_API_HOME = "/choose/query_appfirst";
	public static final String SC_API_SUIT = "/choose/query_choose_price";
	public static final String SC_API_PERMISSION = "/choose/query_permission";
	public static final String SC_API_PAY = "/choose/choose_pay";

	public static String getPaymentUrl(String method) {
		return getUserServer(method);
	}

	/**
	 * Static fields initialize in textual order, and SERVER_QUOTE_API is not a compile-time
	 * constant. This line must therefore stay below that declaration, or it would capture null.
	 * The field is not final and holds only the base.
	 */
	public static String URL_QUOTATION = getQuotationUrl();

	private static String getQuotationUrl() {
		return SERVER_QUOTE_API;
	}

	/**
	 * 行情：辅助接口
	 */

	public static String getQuotationAssistUrl(String method) {
		// Goes to the user base, not the quotation base, although it is listed under quotation.
		return getUserServer(method);
	}

	/**
	 * 行情接口 API
	 */
	public static String getQuotationApiUrl(String method) {
		// Unlike getQuotationAssistUrl, this joins the path onto the quotation base, so the two
		// quotation getters reach different servers.
		return getApiUrl(getQuotationServer(), method);
	}

	/**
	 * PUSH 推送行情
	 */
	public static String getQuotationPushUrl() {
		return SERVER_PUSH_QUOTE_API;
	}

	private static String getQuotationServer() {
		return SERVER_QUOTE_API;
	}

	public static String getOrgCode()
	{
		return "0002";
	}

	/**
	 * Holds the same version text as the end of APP_USER_AGENT, and getVersionCode encodes the
	 * same digits as 204. All three must be changed together by hand.
	 */
	public static String getVersion() {
		return "2.0.4";
	}

	public static int getVersionCode() {
		return 204;
	}

	private static String URL_REAL_TRADE = "/trade.html";
	/**
	 * Contains one %s for the mobile query parameter, so this is a format string rather than a
	 * finished URL. Its base comes from the adviser.server.trade property, read at class load.
	 */
	public static String URL_WEI_TRADE = System.getProperty("adviser.server.trade", "http://trade.example") + "/memberdcb/Zjxc/ZjxcUserServlet?mobile=%s&orgID=915&status=bean";

	/**
	 * Unlike the other getters, the base is read at call time from the application's URL data
	 * config. For loginType 2 and phone p, the result is that H5 server followed by
	 * /trade.html?type=real&tag=2&stkcode=p.
	 */
	public static String getRealTradeUrl(int loginType, String phone) {

		return DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + URL_REAL_TRADE + "?type=real&tag="
				+ loginType + "&stkcode=" + phone;
	}

	// 密码设置
	public static final String JY_API_INPUT_VISITOR_PWD = "/customer/input_visitorPwd";

	public static String getJYReportPasswordUrl(String method) {

		return getApiUrl(getUserServer(), method);

	}

	/**
	 * The page paths below get no base in this class. Only URL_REAL_TRADE is joined, to the H5
	 * server, in getRealTradeUrl.
	 */
	public static final String URL_MAIN_STRATEGY = "/strategy_ranking.html";
	public static final String URL_STRATEGY = "/home.html";
	public static final String URL_MY_STRATEGY = "/my_strategy.html";
	public static final String URL_MY_STOCK_MODE = "/my_stock_mode.html";
	public static final String URL_STOCK_MODE_DETAIL = "/stock_mode_detail.html";
	public static final String URL_SIGN_IN = "/sign-in.html";
	public static final String URL_FEEDBACK = "/feedBack.html";
	public static final String URL_MY_PRIVILEGE = "/my-privilege.html";
	public static final String URL_MY_MESSAGE = "/my-message.html";
	public static final String URL_ABOUT_US = "/about-us.html";
	public static final String URL_SHARE = "/share.html";
	public static final String URL_INFO = "/stock-news.html";
	public static final String URL_MAINPAGE = "/index.html";
	public static final String URL_DISCOVERY = "/discover-more.html";
	public static final String JYD_URL = "/jinyingdao.html";

	public static final String NEW_STRATEGY_URL = "/strategy_today.html";
	public static final String STK_NEWS_URL = "/gghq.html";
	public static final String ACTIVE_LIST_URL = "/active_list.html";
	public static final String URL_NGDD = "/quantitative.html";
	public static final String TURN_TABLE_URL = "/turntable.html";
	public static final String STRATEGY_SHOP_URL = "/exchange-mall.html";
	public static final String URL_WARNING_RECORD = "/early-warning.html";
	public static final String URL_COMPLAIN = "/complain-us.html";
	public static final String SHARE_API_SAVE_SHARE = "/activity/save_share";
	public static final String GET_FIVE_TIME_SHARING = "/mktinfo_api/get_five_ts";

	public static int getThirdLoginConfig() {
		return 0;
	}

	public static final String URL_TRADE = "/choose_trade.html";

	public static final String QUOTATION_GUESS_RESULT_URL = "/guess-record.html";

	public static final String URL_DDJGC = "/quantitative.html";

	public static String getAppDialogUrl(String method) {
		return getUserServer(method);
	}

	public static String getConfigServer(String method) {
		return getUserServer(method);
	}

	public static String getBannerUrl(String method) {
		return getUserServer(method);
	}

	/**
	 * These are payment prefixes, not endpoints: one scheme prefix and two HTTPS origins, none
	 * joined to a base here.
	 */
	public static final String ALI_PAY = "https://render.alipay.com";
	public static final String ALIPAYS_PREFIX = "alipays://";
	public static final String ALI_PAY2 = "https://wapcashier.ysepay.com";

}
