/*
 * Holds one customer account's profile as a mutable bean: identity (customer id, login name,
 * mobile, nickname), registration details, sign and activation status, customer type, organisation
 * code, reference id, online limit and display data such as gender and icon URL. Each field is
 * private and reached only through a matching getter and setter that read or assign it directly,
 * with no validation or copying. Until set, numeric fields read as 0 and strings as null.
 */
package com.dz.adviser.main.my.vo;

public class UserInfo {

	private long customerId; // id
	private String nickName; // 名称
	private String mobile;
	private String loginName;
	/**
	 * The password string is stored and returned exactly as passed in; nothing here encodes or
	 * checks it.
	 */
	private String pwd;
	private long registerTime;
	private String registerTip; // 注册描述
	private int signStatus; // 签约状态
	private int activeStatus; // 激活状态
	private int customerType; // 客户类型
	private String orgCode;
	private long refId;
	private long maxOnline; // 最大在线数

	private long fromCus;
	/**
	 * Gender is a plain long, so any numeric code a caller sets is kept as is.
	 */
	private long gender;
	private String iconUrl;

	public int getActiveStatus() {
		return activeStatus;
	}
	public long getCustomerId() {
		return customerId;
	}
	public int getCustomerType() {
		return customerType;
	}
	public long getFromCus() {
		return fromCus;
	}
	public long getGender() {
		return gender;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getLoginName() {
		return loginName;
	}
	public long getMaxOnline() {
		return maxOnline;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickName() {
		return nickName;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public String getPwd() {
		return pwd;
	}
	public long getRefId() {
		return refId;
	}
	public long getRegisterTime() {
		return registerTime;
	}
	public String getRegisterTip() {
		return registerTip;
	}
	public int getSignStatus() {
		return signStatus;
	}
	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}
	public void setFromCus(long fromCus) {
		this.fromCus = fromCus;
	}
	public void setGender(long gender) {
		this.gender = gender;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setMaxOnline(long maxOnline) {
		this.maxOnline = maxOnline;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}
	public void setRegisterTip(String registerTip) {
		this.registerTip = registerTip;
	}
	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

}
