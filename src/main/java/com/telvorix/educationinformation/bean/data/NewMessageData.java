/*
 * Response wrapper whose data is a lazily created list of NewMessageBean items. Callers set a
 * return code through the Integer constructor or setRtnCode, then append items with addResult.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.NewMessageBean;

import java.util.ArrayList;

public class NewMessageData extends AbstractAppResponse<NewMessageBean> {
	public NewMessageData() {
	}

	public NewMessageData(Integer code) {
		setRtnCode(code);
	}

	/**
	 * Null items are skipped, so the data list stays null rather than empty until the first
	 * non-null item arrives.
	 */
	public void addResult(NewMessageBean newMessageBean) {
		if (null != newMessageBean) {
			if (null == getRtnData())
				setRtnData(new ArrayList<NewMessageBean>());
			getRtnData().add(newMessageBean);
		}
	}

	@Override
	public String toString() {
		// The label reads AppData, and super.toString() is appended at the end.
		return "AppData [getRtnCode()=" + getRtnCode() + ", getRtnData()="
				+ getRtnData() + ", getResult()=" + getResult()
				+ ", getTotal()=" + getTotal() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
