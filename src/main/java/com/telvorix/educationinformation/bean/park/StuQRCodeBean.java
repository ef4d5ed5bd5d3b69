/*
 * Serializable holder pairing an education unit and a school, by int id and name, with a page
 * path, an int appType and a QR code image URL; accessors store and return values unchanged.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class StuQRCodeBean implements Serializable{
	private int eduUnitId;
	private String eduUnitName;
	private int schoolId;
	private String schoolName;
	private String xcxWebUrl;//小程序页面path
	/**
	 * Int with no allowed range enforced here; it reads as 0 if never set.
	 */
	private int appType;
	/**
	 * URL kept as a plain String; nothing here checks its format or fetches it.
	 */
	private String qrcodeImgUrl;

	public int getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(int eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getXcxWebUrl() {
		return xcxWebUrl;
	}

	public void setXcxWebUrl(String xcxWebUrl) {
		this.xcxWebUrl = xcxWebUrl;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getQrcodeImgUrl() {
		return qrcodeImgUrl;
	}

	public void setQrcodeImgUrl(String qrcodeImgUrl) {
		this.qrcodeImgUrl = qrcodeImgUrl;
	}

}
