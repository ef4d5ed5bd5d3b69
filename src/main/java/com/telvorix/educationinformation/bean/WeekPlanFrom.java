/*
 * Carries a submitted weekly plan: its id, school and unit, start and end dates, emphasis text,
 * who added it, and the list of WeekPlanDetailData rows. Dates are kept as strings and never
 * parsed or checked for order here.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加周计划数据  from表单
 */
public class WeekPlanFrom implements Serializable {
	/**
	 * Fixing the value means Java serialization does not compute one from the class shape, so
	 * edits that keep the fields compatible still deserialize older data.
	 */
	private static final long serialVersionUID = -7384840250019801161L;

	private String weekplanId;
	private String schoolId;
	private String eduunitId;
	private String beginDate;
	private String endDate;
	private String emphasis;
	private String addBy;
	/**
	 * Null until set; unlike TroubleShootData's list it has no empty default, so check for null
	 * before iterating.
	 */
	private List<WeekPlanDetailData> weekPlanList;
	
	public String getWeekplanId() {
		return weekplanId;
	}
	public void setWeekplanId(String weekplanId) {
		this.weekplanId = weekplanId;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getEduunitId() {
		return eduunitId;
	}
	public void setEduunitId(String eduunitId) {
		this.eduunitId = eduunitId;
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
	public String getEmphasis() {
		return emphasis;
	}
	public void setEmphasis(String emphasis) {
		this.emphasis = emphasis;
	}
	public String getAddBy() {
		return addBy;
	}
	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}
	public List<WeekPlanDetailData> getWeekPlanList() {
		return weekPlanList;
	}
	public void setWeekPlanList(List<WeekPlanDetailData> weekPlanList) {
		this.weekPlanList = weekPlanList;
	}
	
}
