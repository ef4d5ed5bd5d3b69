/*
 * Groups a month's plan entries under the school, education unit, month and author they belong to,
 * so they can be passed around or serialized as one object.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月计划
 */
public class MonthPlanFrom implements Serializable {
	/**
	 * A fixed id, so the serialized form is matched by this value rather than one Java would
	 * derive from the fields.
	 */
	private static final long serialVersionUID = -1015018660777949295L;

	private String id;
	private String schoolid;
	private String eduunitid;
	private String month;
	private String addby;
	/**
	 * Serialized along with the rest of the object, so the list and each element in it must be
	 * serializable.
	 */
	private List<MonthPlanData> monthPlanList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getEduunitid() {
		return eduunitid;
	}

	public void setEduunitid(String eduunitid) {
		this.eduunitid = eduunitid;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getAddby() {
		return addby;
	}

	public void setAddby(String addby) {
		this.addby = addby;
	}

	public List<MonthPlanData> getMonthPlanList() {
		return monthPlanList;
	}

	public void setMonthPlanList(List<MonthPlanData> monthPlanList) {
		this.monthPlanList = monthPlanList;
	}

}
