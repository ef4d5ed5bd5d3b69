/*
 * Batch-trigger result envelope that fills its list through addResult, creating the list on the
 * first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.DsBean;

import java.util.ArrayList;

/**
 * 批量操作全局触发器返回结果集
 * 
 */
public class DsData extends AbstractAppResponse<DsBean> {

	public DsData() {
		super();
	}

	public DsData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	/**
	 * Null items are ignored, and the others are kept in call order.
	 */
	public void addResult(DsBean response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<DsBean>());
			}
			getRtnData().add(response);
		}
	}

}
