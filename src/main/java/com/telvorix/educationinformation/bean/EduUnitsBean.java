/*
 * Serializable bean pairing a grade id and name, both kept as strings, with a selection flag. The
 * flag starts false and changes only through setSelect.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 年级下拉项实体
 *
 */
public class EduUnitsBean implements Serializable {
	private String eduunitid;
	private String eduunitname;
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getEduunitid() {
		return eduunitid;
	}

	public void setEduunitid(String eduunitid) {
		this.eduunitid = eduunitid;
	}

	public String getEduunitname() {
		return eduunitname;
	}

	public void setEduunitname(String eduunitname) {
		this.eduunitname = eduunitname;
	}

}
