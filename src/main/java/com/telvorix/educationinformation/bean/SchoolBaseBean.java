package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校基本信息
 */
public class SchoolBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolid;
	private String schoolname;
	private String areaStr;
	private List<String> depts;
	private List<EduUnitsBean> eduUnits;
	private List<Role> roles;

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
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

	public List<String> getDepts() {
		return depts;
	}

	public void setDepts(List<String> depts) {
		this.depts = depts;
	}

	public List<EduUnitsBean> getEduUnits() {
		return eduUnits;
	}

	public void setEduUnits(List<EduUnitsBean> eduUnits) {
		this.eduUnits = eduUnits;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
}
