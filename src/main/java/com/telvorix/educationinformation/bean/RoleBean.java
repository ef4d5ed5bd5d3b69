/*
 * Read-only role option whose roleid is a String, unlike Role's int id; with no setters, both
 * fields stay null unless written directly.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 园所可选角色（学校信息 roles 列表项）
 */
public class RoleBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String roleid;
	private String rolename;

	public String getRoleid() {
		return roleid;
	}

	public String getRolename() {
		return rolename;
	}
}
