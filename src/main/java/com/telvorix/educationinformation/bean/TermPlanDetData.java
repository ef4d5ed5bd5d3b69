/*
 * One item of a plan: an id, a category name and its content. Constructors set the category alone,
 * the category and content, or all three.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学期计划的一项（typename 为类别，如本学期工作重点）
 */
public class TermPlanDetData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String typename;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
	 * Leaves all three fields null.
	 */
	public TermPlanDetData() {
	}

	/**
	 * Leaves id and content null, for an item where only the category is known.
	 */
	public TermPlanDetData(String typename) {
		this.typename = typename;
	}

	public TermPlanDetData(String typename, String content) {
		this.typename = typename;
		this.content = content;
	}

	public TermPlanDetData(String id, String typename, String content) {
		this.id = id;
		this.typename = typename;
		this.content = content;
	}
}
