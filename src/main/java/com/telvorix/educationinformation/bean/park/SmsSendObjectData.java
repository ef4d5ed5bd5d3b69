/*
 * Response type for SmsSendObjectBean that adds one int, rtnType, beside what AbstractAppResponse
 * carries.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SmsSendObjectData extends AbstractAppResponse<SmsSendObjectBean>{
	
	private int rtnType;

	public int getRtnType() {
		return rtnType;
	}

	public void setRtnType(int rtnType) {
		this.rtnType = rtnType;
	}
	
}
