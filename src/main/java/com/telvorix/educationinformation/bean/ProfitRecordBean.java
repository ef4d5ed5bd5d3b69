/*
 * Records one earning as the bean amount in text, a remark and the time added; all are strings
 * stored as given, so amounts need parsing before any arithmetic.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 收益记录
 */
public class ProfitRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String beans;
	private String remark;
	private String addTime;

	public String getBeans() {
		return beans;
	}

	public void setBeans(String beans) {
		this.beans = beans;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
