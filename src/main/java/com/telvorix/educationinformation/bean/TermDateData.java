/*
 * One selectable date entry for a term, week or month. It holds an id, a term name, begin and end
 * dates, a month, a term plan id, a type id and name, a week type, a week plan id and a checkState
 * flag. All dates and ids are Strings. checkState is a boolean that can be toggled independently
 * of the other fields.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学期/周/月日期
 */
public class TermDateData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String termName;
	/**
	 * Strings, so range checks need parsing first. String order matches date order only for
	 * zero-padded, year-first formats.
	 */
	private String beginDate;
	private String endDate;
	private String month;
	private String termplanId;
	private String typeid;
	private String typename;
	private String weekType;
	private String weekplanid;
	/**
	 * Primitive boolean, so a new instance starts unchecked.
	 */
	private boolean checkState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getTermplanId() {
		return termplanId;
	}

	public void setTermplanId(String termplanId) {
		this.termplanId = termplanId;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getWeekType() {
		return weekType;
	}

	public void setWeekType(String weekType) {
		this.weekType = weekType;
	}

	public String getWeekplanid() {
		return weekplanid;
	}

	public void setWeekplanid(String weekplanid) {
		this.weekplanid = weekplanid;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}
}
