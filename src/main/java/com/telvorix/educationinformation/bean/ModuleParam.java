/*
 * Collects the values of one module-access log entry: the module (id and name), the platform code
 * and the acting user (id and name), each set separately through its own setter.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 模块访问日志参数
 */
public class ModuleParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private int moduleid;
	private String modulename;
	/**
	 * platform is an int code whose values are not defined in this class; it defaults to 0 if
	 * never set.
	 */
	private int platform;
	private int userid;
	private String username;

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public String getModulename() {
		return modulename;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
