/*
 * A department as an int itemId and a name with setters. DeptBean keeps a department id as a
 * string instead.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 部门
 */
public class DeptData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int itemId;
	private String name;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
