/*
 * One entry of a plan, tied to the plan by planId. It holds a date, a time range text, a type name
 * and the content. Every field, ids included, is a String, so ids must be compared with equals
 * rather than with ==.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 教学计划条目
 */
public class TeachManageData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String planId;
	private String date;
	/**
	 * Holds the whole range in one String; this class does not split it into a start and an end.
	 */
	private String timerange;
	private String typename;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimerange() {
		return timerange;
	}

	public void setTimerange(String timerange) {
		this.timerange = timerange;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
