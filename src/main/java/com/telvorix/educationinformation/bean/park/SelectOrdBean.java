/*
 * Pairs a user id and name with an int order and a checked flag, kept as plain serializable
 * fields.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 可选的学生/教师
 */
public class SelectOrdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String name;
	private int ord;
	private boolean ischecked;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	/**
	 * Under JavaBeans naming, the getter ischecked maps to a property called checked, while
	 * setIschecked maps to ischecked, so tools that pair accessors by property name see them as
	 * two separate properties.
	 */
	public boolean ischecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
