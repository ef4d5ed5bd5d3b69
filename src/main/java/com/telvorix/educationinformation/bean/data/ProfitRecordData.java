/*
 * Response wrapper for ProfitRecordBean rows, built empty or with a return code and filled by
 * repeated addResult calls.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ProfitRecordBean;

import java.util.ArrayList;

public class ProfitRecordData extends AbstractAppResponse<ProfitRecordBean> {
	public ProfitRecordData() {
	}

	public ProfitRecordData(Integer code) {
		setRtnCode(code);
	}

	/**
	 * Null rows are ignored and the list is created lazily, so the data stays null when nothing is
	 * added.
	 */
	public void addResult(ProfitRecordBean data) {
		if (null != data) {
			if (null == getRtnData())
				setRtnData(new ArrayList<ProfitRecordBean>());
			getRtnData().add(data);
		}
	}
}
