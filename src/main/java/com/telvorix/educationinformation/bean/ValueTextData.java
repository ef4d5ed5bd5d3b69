/*
 * Response envelope holding a list of ValueTextBean; addResult ignores null, creates the list when
 * absent, then appends.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class ValueTextData extends AbstractAppResponse<ValueTextBean> {

	public ValueTextData() {}
	
	/**
	 * Only the return code is set here; data comes later through addResult.
	 */
	public ValueTextData(Integer loginRegist) {
		this.setRtnCode(loginRegist);
	}

	public void addResult(ValueTextBean bean) {
		if (bean != null) {
			if (this.getRtnData() == null) {
				this.setRtnData(new ArrayList<ValueTextBean>());
			}
			this.getRtnData().add(bean);
		}
	}
}
