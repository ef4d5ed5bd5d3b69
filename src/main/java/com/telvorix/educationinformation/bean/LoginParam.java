/*
 * Carries the details sent with a login: user id and name, a platform code, and the client's app
 * version, phone model, system version and SIM identifier, all held as plain get/set pairs.
 */
package com.telvorix.educationinformation.bean;

public class LoginParam {
	/**
	 * Primitive int, so an unset id reads as 0 rather than null, and the same holds for platform.
	 */
	private int userid;
	private String username;
	private int platform;
	private String appver;// 版本号
	private String phonemodel;// 机型
	private String sysver;// 系统版本号
	private String imsi;// sim卡唯一编码

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public String getSysver() {
		return sysver;
	}

	public void setSysver(String sysver) {
		this.sysver = sysver;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

}
