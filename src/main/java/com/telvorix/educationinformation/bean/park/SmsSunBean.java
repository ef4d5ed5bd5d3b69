/*
 * Holds one person's unit name, name, phone and photo path together with an int count, as plain
 * serializable fields filled through setters.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 短信条数统计
 */
public class SmsSunBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String eduUnitName;
	private String name;
	private String phone;
	private String photoPath;
	/**
	 * num defaults to 0, so a missing count reads the same as zero, and nothing here keeps it
	 * non-negative.
	 */
	private int num;

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
