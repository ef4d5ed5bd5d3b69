/*
 * Response wrapper for RoleModuleButtonBean data that adds two String fields, business and
 * sysTime, carried next to the inherited code and data.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.RoleModuleButtonBean;

public class RoleModuleButtonAppData extends AbstractAppResponse<RoleModuleButtonBean> {

	/**
	 * Both extra fields are set independently of the data list and stay null until assigned.
	 */
	private String business;
	
	private String sysTime;

	/**   
	 * getter   
	 */
	public String getBusiness() {
		return business;
	}

	/**   
	 * setter   
	 */
	public void setBusiness(String business) {
		this.business = business;
	}

	/**   
	 * getter   
	 */
	public String getSysTime() {
		return sysTime;
	}

	/**   
	 * setter   
	 */
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	
}
