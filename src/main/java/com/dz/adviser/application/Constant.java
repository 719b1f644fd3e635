/*
 * Shared constant values for the app: preference and intent keys, broadcast action names, sort and
 * market flags, result codes and fixed limits. The error codes fall into two groups: 0, -1 and the
 * positive codes under the first heading, then UI-side negatives from -3 downward. Both groups end
 * up as plain ints, so a new code must not reuse any existing value in either group.
 */
package com.dz.adviser.application;

public class Constant {

    public static final String LOGIN_TO = "login_to";
    public static final String LOGIN_FROM = "login_from";

    // 登录配置常量
    public static final String LOGIN_TYPE = "login_TYPE";
    public static final String LOGIN_ACCOUNT = "login_account";

    //接口版本
    public static final String API_VERSION = "2.0";
    /**
     * Sort direction flags are one-letter strings, unlike the int sort field codes further down.
     */
    public static final String SORT_UP = "A";
    public static final String SORT_DOWN = "D";

    /**
     * ON is 0 and OFF is 1, so an int that was never set reads as on.
     */
    public static final int MARKET_DISPLAY_SETTING_ON = 0;
    public static final int MARKET_DISPLAY_SETTING_OFF = 1;

    public static final int SERVER_FORM_SHIJI_QUATATION = 1000;
    public static final int SERVER_FORM_SHIJI_USER = 1001;

    public static final String APP_AUDIT_STATUS = "0";

    public static final int OS_ANDROID = 0;
    public static final int DEVICE_PHONE = 1;

    //错误编码
    //网络异常
    public static final int EVENT_NETWORK_OFFLINE = -1;
    //请求成功
    public static final int EVENT_REQUEST_SUCCESS = 0;
    //非交易时间
    public static final int CODE_NOT_TRANSING_TIME = 2105;
    public static final int CODE_GUEST_FORBIDDEN = 1111;
    public static final int CODE_SESSTION_INVALUE = 1006;

    //UI侧错误编码
    public static final int EVENT_JSON_EXCEPTION_ERROR = -3;
    public static final int EVENT_RESULT_IS_EMPTY = -4;
    /**
     * EVENT_REQUEST_TRADE_FAILED and EVENT_UNKNOWN_ERROR sit far below the small negatives,
     * leaving room for new codes between -5 and -9999.
     */
    public static final int EVENT_REQUEST_FAILED = -5;
    public static final int EVENT_REQUEST_TRADE_FAILED = -10000;
    public static final int EVENT_UNKNOWN_ERROR = -9999;

    //护眼设置开关
    public static final int EVENT_SWITCH_COLOR_SETTING = 0x3;

    public static final String HD_ACTIVITY_FINISHED = "HdActivity_finished";

    //按两次返回键退出APP的间隔时间
    public static final int QUIT_TIME_SPACE = 1500;

    /**
     * NONE and NONE2 are distinct placeholder strings, one dash and two, so they do not compare
     * equal.
     */
    public static final String NONE = "-";
    public static final String NONE2 = "--";

    //推送消息相关
    public static final String PUSH_INFO_SHOWN_ACTIVITY_FINISHED = "PushInfoShownActivity_finished";
    public static final String RECEIVE_PUSH_MESSAGE = "receive_push_message";

    public static final String WARNING_FROM_SELF = "warning";
    public static final String WARNING_FROM_MY = "my";
    public static final String WARNING_FROM_WEB = "web";

    public static final int QUTATION_UP = 0;
    public static final int QUTATION_DOWN = 1;
    public static final int QUTATION_EVEN = 2;

    public static final int SORT_FIELD_DAY_CHANGE = 0;
    public static final int SORT_FIELD_AMP = 1;

    /**
     * Width and height share the same limit of 640, so the bound is square.
     */
    public static final int MAX_HEAD_WIDTH = 640;
    public static final int MAX_HEAD_HEIGHT = 640;

    // 默认整数-1
    public static final int DEFAULT_INT_MINUS = -1;
    // 默认字符换""
    public static final String DEFAULT_STRING = "";
    // 默认double值0.0
    public static final double DEFAULT_DOUBLE_ZERO = 0.0;
    // 默认浮点值-999999.99
    public static final double DEFAULT_DOUBLE = -999999.99;

    public static final String DEBUG_TAG = "appdebug";

    /**用户退出登录的Action*/
    public static final String ACTION_USER_LOGOUT = "action.user_logout";
    /**跳转到金银岛的Action*/
    public static final String ACTION_JUMP_TO_JINYINDAO = "action.jump_to_jinyindao";
    /**跳转到交易的Action*/
    public static final String ACTION_JUMP_TO_TRADE = "action.jump_to_trade";
    /**跳转到直播的Action*/
    public static final String ACTION_JUMP_TO_LIVE = "action.jump_to_live";
    /**更新策略状态的Action*/
    public static final String ACTION_UPDATE_STRATEGY_STATUS = "action.update_strategy_status";

    public static final String COUNT_DOWN_SP = "count_down_sp";

    /**
     * 排序字段
     * 涨跌
     */
    public static final int SECTION_CHGPCT_UP = 7;// 涨幅区间
    public static final int SECTION_CHGPCT_DOWN = 8;// 跌幅区间
    /**
     * 振幅
     */
    public static final int SECTION_AMPLITUDE = 9;// 振幅

    /**用户类型，游客*/
    public static final int USER_TYPE_GUEST = 0;

    /**
     * 判断是否手动检查版本更新
     */
    public static final String IS_MANUAL_CHECK = "IS_MANUAL_CHECK";

    public static final String NAV_TITLE = "nav_title";

    /**
     * APK_FILE_NAME, APK_FOLDER_NAME and UPDATE_FLAG_FORCE_TO_UPDATE have package access, so only
     * classes in com.dz.adviser.application can read them.
     */
    static final String APK_FILE_NAME = "app_update.apk";
    static final String APK_FOLDER_NAME = "apk";
    static final int UPDATE_FLAG_FORCE_TO_UPDATE = 3;

    // 密码长度不能小于6位
    public static final int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * 50 * 1024 * 1024 evaluates to 52,428,800, well inside int range. It has package access, like
     * the update constants above.
     */
    static final int MAX_DISK_CACHE = 50 * 1024 * 1024;

}
