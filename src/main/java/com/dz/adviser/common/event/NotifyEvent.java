/*
 * BaseEvent subtype that adds named int constants for login, registration, jump, payment,
 * search-click and cancel notices. Construction is passed to BaseEvent unchanged.
 */
package com.dz.adviser.common.event;

public class NotifyEvent extends BaseEvent {

    public static final int LOGIN_SUCCESS = 200;//登录成功
    public static final int REGISTER_SUCCESS = 201;//注册成功
    public static final int JUMP_TO_MY_STRATEGY = 202;
    public static final int JUMP_TO_MY_MESSAGE = 203;    //查看我的消息
    public static final int DDJGC_PAYMENT_SUCCESS = 204;
    public static final int JUMP_TO_MY_STOCK_CHOSEN = 205;
    public static final int REQUEST_ADV_AFTER_LOGIN_SUCCESS = 206;

    public static final int SEARCH_ITEM_CLICKED = 301;

    /**
     * CANCEL is 0, the same value an int field holds when it is never set.
     */
    public static final int CANCEL = 0;

    public NotifyEvent(int method, int code) {
        super(method, code);
    }

    public NotifyEvent(BaseEvent delegate) {
        super(delegate);
    }
}
