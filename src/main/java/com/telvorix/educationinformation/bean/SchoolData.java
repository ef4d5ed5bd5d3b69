/*
 * One school, identified by a numeric id and a name, plus a nullable flag.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学校
 */
public class SchoolData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0.
	 */
	private int schoolid;
	private String schoolname;
	/**
	 * Boxed, so null means no flag was supplied, which is distinct from any number.
	 */
	private Integer flag;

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

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
