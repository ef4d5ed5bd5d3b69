/*
 * Describes one module by numeric id, display name and icon string, all set and read through plain
 * accessors; moduleid defaults to 0 and the strings to null.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 模块
 */
public class ModuleBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int moduleid;
	private String name;
	private String icon;

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
