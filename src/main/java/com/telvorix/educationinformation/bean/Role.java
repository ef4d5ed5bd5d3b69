/*
 * Pairs an int role id with its name; LoginTeacherData and LoginBindTeacherData each hold lists of
 * these.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 角色
 */
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleid;
	private String rolename;

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
}
