/*
 * Carries only a module id; an instance whose id was never set reports 0.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 消息模块
 */
public class ModuleSmsData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int moduleid;

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}
}
