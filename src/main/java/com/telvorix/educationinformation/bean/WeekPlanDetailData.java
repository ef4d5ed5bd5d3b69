/*
 * A serializable week-plan entry with a day, a morning or afternoon slot, an activity name and its
 * content, plus planId for an entry that already exists. Three constructors cover building it
 * empty, as a new entry or as an existing one.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 周计划的一项安排（哪天、上午/下午、活动名称、内容；planId 为已有条目的 id）
 */
public class WeekPlanDetailData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String planId;
	private String date;
	private String time;
	private String typename;
	private String content;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	/**
	 * Leaves every field null, so the setters must fill them afterwards.
	 */
	public WeekPlanDetailData() {
	}

	/**
	 * Builds a new entry by delegating to the full constructor with a null planId.
	 */
	public WeekPlanDetailData(String date, String time, String typename, String content) {
		this(null, date, time, typename, content);
	}

	public WeekPlanDetailData(String planId, String date, String time, String typename, String content) {
		this.planId = planId;
		this.date = date;
		this.time = time;
		this.typename = typename;
		this.content = content;
	}
}
