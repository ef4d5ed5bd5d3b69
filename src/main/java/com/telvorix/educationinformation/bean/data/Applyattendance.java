/*
 * A serializable leave application. It holds the school, login and applicant ids, the leave type,
 * the requested begin and end times, the attendance begin and end times, a day count and the
 * reason.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 请假申请
 */
public class Applyattendance implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolid;
	private int loginId;
	/**
	 * applyerid is an Integer, so it can be null when no applicant is set, while the int ids
	 * default to 0.
	 */
	private Integer applyerid;
	private int leavetype;
	/**
	 * begintime and endtime are kept as strings, and nothing here parses them or checks that begin
	 * comes before end.
	 */
	private String begintime;
	private String endtime;
	/**
	 * attBeginTime and attEndTime are stored apart from begintime and endtime, and nothing here
	 * keeps the two pairs in step.
	 */
	private String attBeginTime;
	private String attEndTime;
	/**
	 * days is a float, so a fractional count such as 0.5 fits.
	 */
	private float days;
	private String reason;

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public Integer getApplyerid() {
		return applyerid;
	}

	public void setApplyerid(Integer applyerid) {
		this.applyerid = applyerid;
	}

	public int getLeavetype() {
		return leavetype;
	}

	public void setLeavetype(int leavetype) {
		this.leavetype = leavetype;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAttBeginTime() {
		return attBeginTime;
	}

	public void setAttBeginTime(String attBeginTime) {
		this.attBeginTime = attBeginTime;
	}

	public String getAttEndTime() {
		return attEndTime;
	}

	public void setAttEndTime(String attEndTime) {
		this.attEndTime = attEndTime;
	}

	public float getDays() {
		return days;
	}

	public void setDays(float days) {
		this.days = days;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
