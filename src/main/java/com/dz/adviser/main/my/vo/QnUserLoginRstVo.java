/*
 * Login result that holds account fields, a session code and an optional QnUserInfoVo. The
 * constructor sets most fields, setters cover the rest, and createUserInfo copies a subset into a
 * new UserInfo. Some accessor names differ from their fields: the session accessors use
 * sessionCode, and the user id accessors use customerId.
 */
package com.dz.adviser.main.my.vo;

/**
 * 用户登录返回实体对象
 */
public class QnUserLoginRstVo {
    private int customerId;
    private String email;
    private int groupId;
    private boolean isStatus;
    private String loginName;
    private int maxOnline;
    private String mobile;
    private String nickName;
    private String pwd;
    private String qq;
    private String registTip;
    private String sessionCode;
    private int state;
    private int strategyStatus;
    private String uimage;
    private String wx;
    private QnUserInfoVo userInfo;

    /**
     * Sets every field except registTip and userInfo, which stay null until setRegistTip and
     * setUserInfo are called.
     */
    public QnUserLoginRstVo(int customerId, String email, int groupId, boolean isStatus, String loginName, int maxOnline, String mobile, String nickName, String pwd, String qq, String sessionCode, int state, int strategyStatus, String uimage, String wx) {
        this.customerId = customerId;
        this.email = email;
        this.groupId = groupId;
        this.isStatus = isStatus;
        this.loginName = loginName;
        this.maxOnline = maxOnline;
        this.mobile = mobile;
        this.nickName = nickName;
        this.pwd = pwd;
        this.qq = qq;
        this.sessionCode = sessionCode;
        this.state = state;
        this.strategyStatus = strategyStatus;
        this.uimage = uimage;
        this.wx = wx;
    }

    /**
     * Copies customerId, nickName, mobile, maxOnline, uimage (as the icon URL), pwd, loginName and
     * registTip (as the register tip) into a new UserInfo. Email, groupId, qq, wx, sessionCode,
     * state, strategyStatus, isStatus and userInfo are not copied. registTip is copied as null
     * unless setRegistTip ran first.
     */
    public UserInfo createUserInfo() {
        UserInfo ui = new UserInfo();
        ui.setCustomerId(customerId);
        ui.setNickName(nickName);
        ui.setMobile(mobile);
        ui.setMaxOnline(maxOnline);
        ui.setIconUrl(uimage);
        ui.setPwd(pwd);
        ui.setLoginName(loginName);
        ui.setRegisterTip(registTip);
        return ui;
    }

    public String getEmail() {
        return email;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getMaxOnline() {
        return maxOnline;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getQq() {
        return qq;
    }

    public String getRegistTip() {
        return registTip;
    }

    /**
     * Returns sessionCode; setSessionId writes the same field.
     */
    public String getSessionId() {
        return sessionCode;
    }

    public int getState() {
        return state;
    }

    public int getStrategyStatus() {
        return strategyStatus;
    }

    public String getUimage() {
        return uimage;
    }

    /**
     * Returns customerId, the same value createUserInfo passes to setCustomerId; setUserId writes
     * it.
     */
    public int getUserId() {
        return customerId;
    }

    public QnUserInfoVo getUserInfo() {
        return userInfo;
    }

    public String getWx() {
        return wx;
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMaxOnline(int maxOnline) {
        this.maxOnline = maxOnline;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegistTip(String registTip) {
        this.registTip = registTip;
    }

    public void setSessionId(String session) {
        this.sessionCode = session;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes isStatus, which isStatus() reads back.
     */
    public void setStatus(boolean status) {
        isStatus = status;
    }

    public void setStrategyStatus(int strategyStatus) {
        this.strategyStatus = strategyStatus;
    }

    public void setUimage(String uimage) {
        this.uimage = uimage;
    }

    public void setUserId(int customerId) {
        this.customerId = customerId;
    }

    public void setUserInfo(QnUserInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
