/*
 * Response wrapper for SafetyRoleModuleBean data plus business and sysTime strings, each with a
 * plain accessor pair and no checks.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.SafetyRoleModuleBean;

public class SafetyRoleModuleAppData extends AbstractAppResponse<SafetyRoleModuleBean> {

	/**
	 * Both strings stay null until set and have no tie to the inherited data.
	 */
	private String business;
	
	private String sysTime;

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	
}
