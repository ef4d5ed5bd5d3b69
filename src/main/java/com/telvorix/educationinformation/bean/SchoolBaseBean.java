/*
 * Groups one school's id, name and area text with three lists: departments, education units and
 * roles. The id is kept as a String. Each setter stores, and each getter returns, the same list
 * reference with no copy, so a caller that changes a list changes the school's list too.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校基本信息
 */
public class SchoolBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schoolid;
	private String schoolname;
	private String areaStr;
	/**
	 * Null until set; code that iterates any of these lists must check for null first.
	 */
	private List<DeptBean> depts;
	private List<EduUnitsBean> eduUnits;
	private List<RoleBean> roles;

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}

	public List<DeptBean> getDepts() {
		return depts;
	}

	public void setDepts(List<DeptBean> depts) {
		this.depts = depts;
	}

	public List<EduUnitsBean> getEduUnits() {
		return eduUnits;
	}

	public void setEduUnits(List<EduUnitsBean> eduUnits) {
		this.eduUnits = eduUnits;
	}

	public List<RoleBean> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleBean> roles) {
		this.roles = roles;
	}
}
