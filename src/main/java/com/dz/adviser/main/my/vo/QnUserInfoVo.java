/*
 * Serializable user profile holding fields, counts and a nested Adviser record. Its long constants
 * are single-bit masks, each on a distinct bit from 0 to 36, plus several composite masks made by
 * OR-ing those bits. The CERT_TYPE ints are separate plain values. The fields have no links
 * between them; each is read and written through its own accessor or directly where it is public.
 */
package com.dz.adviser.main.my.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 个人信息返回实体对象
 */
public class QnUserInfoVo implements Serializable {
    /**
     * Defaults are -1 for the id and numeric codes, empty strings for text, and 0 for uType, so a
     * fresh instance never returns null for these strings.
     */
    private long userId = -1;//用户ID
    private String nickname = "";//昵称
    private String userIcon = "";
    private int vType = -1;
    private String vTitle = "";
    private String signature = "";
    private String profile = "";//简介
    private int gender = -1;//性别
    private String phoneNum = "";
    private String bigUserIcon = "";
    private int status = -1;
    private String cmnt = "";
    private int uType = 0;
    private Adviser adviser;
    private String imId = "";
    private String imPwd = "";

    /**
     * These are plain int values compared by number, not bit flags; the values run 0 to 4, then 7
     * and 8.
     */
    public static int CERT_TYPE_PHONE = 0;//手机
    public static int CERT_TYPE_MAIL = 1;//邮箱
    public static int CERT_TYPE_WEIXIN = 2;//微信
    public static int CERT_TYPE_WEIBO = 3;//微博
    public static int CERT_TYPE_QQ = 4;//QQ
    public static int CERT_TYPE_YY = 8;
    public static int CERT_TYPE_TRDE = 7;//交易账号

    /**
     * Each mask below sets exactly one bit, so masks can be combined with | and tested with &; for
     * example NICKNAME|USER_ICON is 0x5.
     */
    public static final long V_TITLE = 0x0000000000000002L;
    public static final long V_TYPE = 0x0000000000000008L;

    public static final long NICKNAME = 0x0000000000000001L;
    public static final long CMNT = 0x0000000000000400L;
    public static final long USER_ICON = 0x0000000000000004L;
    public static final long BIG_ICON = 0x0000000000000100L;
    public static final long SIGNAUTRE = 0x0000000000000080L;
    public static final long STATUS = 0x0000000000000200L;
    public static final long PROFILE = 0x0000000000000040L;
    public static final long GENDER = 0x0000000000000010L;
    public static final long PHONE_NUM = 0x0000000000000020L;
    public static final long USER_TYPE = 0x0000000000000800L;//用户类型
    public static final long ADVISER = 0x0000000000001000L;//顾问信息
    public static final long USER_ID = 0x0000000000008000L;
    public static final long IM_PWD = 0x0000000000004000L;
    public static final long IM_ID = 0x0000000000002000L;
    public static final long PTF_CNT = 0x0000000000010000L;//组合数
    public static final long MAX_PER = 0x0000000000020000L;//最大业绩
    public static final long CAN_OPEN = 0x0000000000040000L;//可开户
    public static final long OPEN_FUNC = 0x0000000000080000L;//开户方式
    public static final long KNOW_DAY = 0x0000000040000000L; //认识大牛天数
    public static final long QA_ALL_COUNT = 0x0000000010000000L;//问答总数
    public static final long LATEST_VIEWPOINT = 0x0000000020000000L;

    public static final long OPTIONAL_COUNT = 0x0000000000100000L;
    public static final long MY_ADVISERS = 0x0000000000800000L;//我的大牛数
    public static final long MY_ADVISERS_EXTS = 0x0000001000000000L;
    public static final long CIRCLE_COUNT = 0x0000000000200000L;//圈子个数
    public static final long ADVISER_COUNT = 0x0000000000400000L;//大牛数
    public static final long RELATIONSHIP = 0x0000000080000000L; //关系
    public static final long CUSTOMER_INFO_TAG = 0x0000000001000000L;//客户信息标识
    public static final long INVEST_ABILITY = 0x0000000008000000L;//投资能力
    public static final long CUSTOMER_COUNT = 0x0000000002000000L;//客户数量
    public static final long ADVISER_VIEW_CUSTOMER_INFO = 0x0000000100000000L;//大牛是否可见客户信息
    public static final long FRIENDS_COUNT_IN_CUSTOMER = 0x0000000200000000L;
    public static final long FRIENDS_DESC = 0x0000000400000000L;
    /**
     * USER_PAGE_NORMAL is 0x07DFFF7FFF: bits 0 to 34 except bit 15 (USER_ID) and bit 29
     * (LATEST_VIEWPOINT). USER_MAIN_INFO is 0x2085, which equals IM_ID 0x2000 + SIGNAUTRE 0x80 +
     * USER_ICON 0x4 + NICKNAME 0x1.
     */
    public static final long USER_PAGE_NORMAL = 0x07DFFF7FFFL;
    public static final long USER_MAIN_INFO = 0x0000000000002085L;

    /**
     * QN_UNREAD_CNT takes bit 35. ALL below is 0xF7FFF: bits 0 to 19 except bit 15, so it covers
     * NICKNAME through IM_PWD and PTF_CNT through OPEN_FUNC but leaves out USER_ID.
     */
    public static final long QN_UNREAD_CNT = 0x0000000800000000L;
    // 查询user_info的所有字段
    public static final long ALL = 0x00000000000F7FFFL;

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    /**
     * Counts and numbers from here on default to 0, not -1.
     */
    private int ptfCnt;

    public int getPtfCnt() {
        return ptfCnt;
    }

    public void setPtfCnt(int ptfCnt) {
        this.ptfCnt = ptfCnt;
    }

    public String getMaxPer() {
        return maxPer;
    }

    public void setMaxPer(String maxPer) {
        this.maxPer = maxPer;
    }

    public String getCanOpen() {
        return canOpen;
    }

    public void setCanOpen(String canOpen) {
        this.canOpen = canOpen;
    }

    private String maxPer;
    private String canOpen;

    /**
     * Starts at -1, unlike the count fields that start at 0.
     */
    private int relation = -1;
    private List<String> customerInfo;

    /**
     * SPECIAL_FIELDS is bit 26; the public specialFields list stays null until something assigns
     * it.
     */
    public static final long SPECIAL_FIELDS = 0x0000000004000000L;
    public List<String> specialFields;

    public String getCmnt() {
        return cmnt;
    }

    public int getStatus() {
        return status;
    }

    /**
     * FETCH_BY_IMI_ID is 0xA205: USER_ID 0x8000 + IM_ID 0x2000 + STATUS 0x200 + USER_ICON 0x4 +
     * NICKNAME 0x1.
     */
    public static final long FETCH_BY_IMI_ID = 0x000000000000A205L;
    /**
     * MY_ADVISER_INFO is NICKNAME, USER_ICON, GENDER, CMNT, USER_TYPE, ADVISER, IM_ID, IM_PWD,
     * CAN_OPEN, OPEN_FUNC, LATEST_VIEWPOINT, KNOW_DAY and QN_UNREAD_CNT OR-ed together, as the hex
     * digits 0x8 600C 7C15 show bit by bit.
     */
    public static final long MY_ADVISER_INFO = 0x00000008600C7C15L;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getvType() {
        return vType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signatrue) {
        this.signature = signatrue;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBigUserIcon() {
        return bigUserIcon;
    }

    public void setBigUserIcon(String bigUserIcon) {
        this.bigUserIcon = bigUserIcon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCmnt(String cmnt) {
        this.cmnt = cmnt;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public Adviser getAdviser() {
        return adviser;
    }

    public void setAdviser(Adviser adviser) {
        this.adviser = adviser;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImPwd() {
        return imPwd;
    }


    private int knowDay;//使用时间信息

    public int getKnowDay() {
        return knowDay;
    }

    public void setKnowDay(int knowDay) {
        this.knowDay = knowDay;
    }

    private int qaUnreadCnt;//未读列表消息数量

    public int getQaUnreadCnt() {
        return qaUnreadCnt;
    }

    public void setQaUnreadCnt(int qaUnreadCnt) {
        this.qaUnreadCnt = qaUnreadCnt;
    }

    private int optStkCnt;//自选股数

    public int getOptStkCnt() {
        return optStkCnt;
    }

    public void setOptStkCnt(int optStkCnt) {
        this.optStkCnt = optStkCnt;
    }

    public int getInvestMsgCnt() {
        return investMsgCnt;
    }

    public void setInvestMsgCnt(int investMsgCnt) {
        this.investMsgCnt = investMsgCnt;
    }

    private int investMsgCnt;

    public int getAdviserCnt() {
        return adviserCnt;
    }

    public void setAdviserCnt(int adviserCnt) {
        this.adviserCnt = adviserCnt;
    }

    private int adviserCnt;


    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public List<String> getCustomerInfo() {
        return customerInfo;
    }


    public void setCustomerInfo(List<String> customerInfo) {
        this.customerInfo = customerInfo;
    }

    /**
     * Public field with no accessor; defaults to 0.
     */
    public int customerCnt;


    /**
     * Must itself be Serializable, because the outer class holds an Adviser field and Java
     * serialization fails on a non-serializable, non-transient field.
     */
    public static class Adviser implements Serializable{
        private String adviserName;//大牛名称，用于显示
        private int adviserType;//职业类型
        private int cityId;
        private String dept;
        private String desc;
        private String licCode;
        private String nickName;
        private int oId;
        private String orgName;
        private String realName;
        /**
         * Public field that starts at "--" rather than null or empty, so display code gets a
         * placeholder without any check.
         */
        public String year = "--";//从业年限


        public String getAdviserName() {
            return adviserName;
        }

        public int getAdviserType() {
            return adviserType;
        }

        public int getCityId() {
            return cityId;
        }

        public String getDept() {
            return dept;
        }

        public String getDesc() {
            return desc;
        }

        public String getLicCode() {
            return licCode;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getRealName() {
            return realName;
        }

        public int getoId() {
            return oId;
        }

        public void setAdviserName(String adviserName) {
            this.adviserName = adviserName;
        }

        public void setAdviserType(int adviserType) {
            this.adviserType = adviserType;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLicCode(String licCode) {
            this.licCode = licCode;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setoId(int oId) {
            this.oId = oId;
        }
    }


    /**
     * Built by hand, so new fields have to be added here too; trdAccount, email and invUserId are
     * not printed.
     */
    @Override
    public String toString() {
        return "QnUserInfoVo{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", vType=" + vType +
                ", vTitle='" + vTitle + '\'' +
                ", signature='" + signature + '\'' +
                ", profile='" + profile + '\'' +
                ", gender=" + gender +
                ", phoneNum='" + phoneNum + '\'' +
                ", bigUserIcon='" + bigUserIcon + '\'' +
                ", status=" + status +
                ", cmnt='" + cmnt + '\'' +
                ", uType=" + uType +
                ", adviser=" + adviser +
                ", imId='" + imId + '\'' +
                ", imPwd='" + imPwd + '\'' +
                ", ptfCnt=" + ptfCnt +
                ", maxPer='" + maxPer + '\'' +
                ", canOpen='" + canOpen + '\'' +
                ", knowDay=" + knowDay +
                ", qaUnreadCnt=" + qaUnreadCnt +
                ", optStkCnt=" + optStkCnt +
                ", investMsgCnt=" + investMsgCnt +
                ", adviserCnt=" + adviserCnt +
                ", relation=" + relation +
                ", customerInfo=" + customerInfo +
                ", customerCnt=" + customerCnt +
                ", specialFields=" + specialFields +
                ", qaAllCnt=" + qaAllCnt +
                ", friendCnt=" + friendCnt +
                ", userCode=" + userCode +
                ", friendDesc='" + friendDesc + '\'' +
                '}';
    }

    /**
     * Public count with no accessor; defaults to 0.
     */
    public int qaAllCnt;

    private String trdAccount;

    public String getTrdAccount() {
        return trdAccount;
    }

    public void setTrdAccount(String trdAccount) {
        this.trdAccount = trdAccount;
    }

    /**
     * Public field, set and read directly; friendDesc below is its text form and defaults to null.
     */
    public int friendCnt;//共同好友数

    public String friendDesc;//共同好友数描述

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    private String userCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    //邀请码
    private String invUserId="1";

    /**
     * Defaults to "1", not null or empty, until a setter replaces it.
     */
    public String getInvUserId(){
        return invUserId;
    }

    public void setInvUserId(String invUserId) {
        this.invUserId = invUserId;
    }
}
