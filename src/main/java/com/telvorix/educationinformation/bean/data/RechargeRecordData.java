/*
 * Response wrapper gathering RechargeRecordBean rows, created either empty or with a return code.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.RechargeRecordBean;

import java.util.ArrayList;

public class RechargeRecordData extends AbstractAppResponse<RechargeRecordBean> {
	public RechargeRecordData() {
	}

	public RechargeRecordData(Integer code) {
		setRtnCode(code);
	}

	/**
	 * Null records are ignored, and the ArrayList is allocated only when the first real record
	 * arrives.
	 */
	public void addResult(RechargeRecordBean data) {
		if (null != data) {
			if (null == getRtnData())
				setRtnData(new ArrayList<RechargeRecordBean>());
			getRtnData().add(data);
		}
	}
}
