/*
 * Holds a department's id, its name and the remark count. It can be built empty or with all three
 * values in one call.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学校部门（remark 为部门人数）
 */
public class SchoolDeptData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer itemId;
	private String name;
	/**
	 * Primitive int, so the no-argument constructor leaves it at 0.
	 */
	private int remark;

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRemark() {
		return remark;
	}

	public void setRemark(int remark) {
		this.remark = remark;
	}

	/**
	 * Needed beside the three-argument constructor, because declaring that constructor removes the
	 * implicit default one.
	 */
	public SchoolDeptData() {
	}

	public SchoolDeptData(Integer itemId, String name, int remark) {
		this.itemId = itemId;
		this.name = name;
		this.remark = remark;
	}
}
