package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 月计划内容
 */
public class MonthPlanData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
