/*
 * Builds absolute URLs for the in-app H5 pages. Most methods concatenate the H5_SERVER value from
 * the application's URL config with a fixed or given path, so many helpers here return the same
 * result as h5Url. signinServer trims the SIGNIN_SERVER value down to its scheme and host, and
 * strategyCoinUrl() and signinPathUrl build on it. Server values are read from the config on every
 * call.
 */
package com.dz.adviser.utils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;

public class H5UrlUtil {

    //我的特权
    public static String myPrivilegeUrl() {
        return h5Url("/my-privilege.html");
    }

    //signin
    static String signinPathUrl(String path) {
        return concatUrl(signinServer(), path);
    }

    //首页
    public static String indexUrl() {
        return basePathUrl("/index.html");
    }

    //discover more
    public static String discoverMoreUrl() {
        return h5Url("/discover-more.html");
    }

    //个股新闻
    public static String stockNewsUrl() {
        return basePathUrl("/stock-news.html");
    }

    //我的策略(自选股模式)
    static String myStockModeUrl() {
        return h5Url("/my_stock_mode.html");
    }

    //返回股神策略排名H5
    public static String strategyRankingUrl() {
        return h5Url("/strategy_ranking.html");
    }

    //提取URL中的主机部分
    private static String signinServer() {
        String server;
        try {
            server = DZApplication.getApplication().getUrlDataConfig().getSIGNIN_SERVER();
            int hs = server.indexOf("://") + 3;
            int dsi = server.substring(hs).indexOf('/');
            if (dsi != -1) {
                server = server.substring(0, hs) + server.substring(hs, hs + dsi);
            }
        } catch (Exception e) {
            Loggers.debugLogger.error("H5UrlUtil", "解析签到地址失败，原因是：" + e.getMessage());
            server = APIConfig.getUserApiUrl("");
        }
        return server;
    }

    public static String chargeCoinUrl() {
        return h5Url("/charge-coin.html");
    }

    static String strategyCoinUrl(String path, String code) {
        // Adds strategyCode as the only query parameter, with code inserted as given.
        return DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + path + "?strategyCode=" + code;
    }

    static String signInUrl() {
        return h5Url("/sign-in.html");
    }

    public static String jinyingdaoUrl() {
        return h5Url("/jinyingdao.html");
    }

    public static String earlyWarningUrl() {
        return h5Url("/early-warning.html");
    }

    private static String concatUrl(String host, String path) {
        return host + path;
    }

    private static String h5Url(String path) {
        return DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + path;
    }


    /**
     * Appends a fragment: withAnchor(u, "top") yields u + "#top".
     */
    public static String withAnchor(String url, String anchor) {
        return url + "#" + anchor;
    }

    private static String basePathUrl(String basePath) {
        return h5Url(basePath);
    }

    static String serverUrl(String basePath) {
        return concatUrl(DZApplication.getApplication().getUrlDataConfig().getH5_SERVER(), basePath);
    }

    public static String h5PageUrl(String page) {
        return h5Url(page);
    }

    public static String pageUrl(String subPath) {
        return h5Url(subPath);
    }

    public static String pathUrl(String path) {
        return h5Url(path);
    }

    public static String strategyCoinUrl() {
        // Puts the login account in as customerKey on a path under the sign-in host, then logs the
        // full URL.
        String customerKey = AppUtil.getLoginAccount();
        String url = String.format("%s/CoinProject/dzkj/StrategyController/SALESHtml?customerKey=%s",
                signinServer(), customerKey);
        Loggers.debugLogger.debug("H5UrlUtil", "策略送金币活动>>"+url);
        return url;
    }

    static String subPathUrl(String subPath) {
        return h5Url(subPath);
    }

    static String sitePathUrl(String path) {
        return h5Url(path);
    }

    static String pathStrategyUrl(String subPath, String strategyCode) {
        // Builds the same URL shape as strategyCoinUrl(path, code).
        return DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + subPath + "?strategyCode=" + strategyCode;
    }

    public static String h5PathUrl(String path) {
        return h5Url(path);
    }

    static String stockModeDetailUrl(String modeId, String modeCode) {
        // Appends both ids as query parameters, modeId first and then modeCode.
        return DZApplication.getApplication().getUrlDataConfig().getH5_SERVER() + "/stock_mode_detail.html?modeId=" + modeId + "&modeCode=" + modeCode;
    }
}
