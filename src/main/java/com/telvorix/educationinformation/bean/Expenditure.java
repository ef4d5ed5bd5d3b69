/*
 * One spending record of a school: what the money went on, the amount, when it was spent, a
 * description, and who entered it and when. Every field has a getter and a setter.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 支出登记
 */
public class Expenditure implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolid;
	private String expends;
	/**
	 * A primitive double, so an absent amount reads as 0.0, never null. This differs from Charge's
	 * boxed fee.
	 */
	private double fee;
	private String feetime;
	/**
	 * Free text kept apart from expends, which holds what the money went on.
	 */
	private String desc;
	private String addby;
	/**
	 * Like feetime, kept as a string with no parsing or format check here.
	 */
	private String addtime;

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public String getExpends() {
		return expends;
	}

	public void setExpends(String expends) {
		this.expends = expends;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public String getFeetime() {
		return feetime;
	}

	public void setFeetime(String feetime) {
		this.feetime = feetime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddby() {
		return addby;
	}

	public void setAddby(String addby) {
		this.addby = addby;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
