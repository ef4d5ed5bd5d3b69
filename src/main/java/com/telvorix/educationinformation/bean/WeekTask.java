/*
 * A serializable form row for one plan activity, keyed by its label. label and id can only be set
 * through a constructor, since they have no setters. typename, content, time and planId also have
 * setters.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 计划里的一项活动（表单的一行）：标签“活动N”、活动名称、内容、时间（1 上午，2 下午）；
 * id 为已有条目的 id（新增的为 "0"），planId 为周计划条目的 id
 */
public class WeekTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String label;
	private String typename;
	private String content;
	private String time;
	private String id;
	private String planId;

	/**
	 * Leaves id, typename and content null, unlike the constructors that take an id.
	 */
	public WeekTask(String label) {
		this.label = label;
	}

	public WeekTask(String label, String id) {
		this.label = label;
		this.id = id;
	}

	/**
	 * time and planId stay null until their setters run, because no constructor takes them.
	 */
	public WeekTask(String label, String typename, String content, String id) {
		this.label = label;
		this.typename = typename;
		this.content = content;
		this.id = id;
	}

	public String getLabel() {
		return label;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
}
