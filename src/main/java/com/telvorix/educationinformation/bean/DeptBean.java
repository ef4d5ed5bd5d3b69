/*
 * A school department from the school info's depts list: a read-only id and name, both strings.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 园所部门（学校信息 depts 列表项）
 */
public class DeptBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deptid;
	private String deptname;

	public String getDeptid() {
		return deptid;
	}

	public String getDeptname() {
		return deptname;
	}
}
