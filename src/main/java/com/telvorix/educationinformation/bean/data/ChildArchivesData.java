/*
 * Child-archive response envelope that fills its list through addResult, creating the list on the
 * first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ChildArchivesBean;

import java.util.ArrayList;

/**
 * 幼儿档案 App数据封装
 *
 */
public class ChildArchivesData extends AbstractAppResponse<ChildArchivesBean> {

	public ChildArchivesData() {
		super();
	}

	public ChildArchivesData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	/**
	 * A null item is skipped, so rtnData may still be null after the call.
	 */
	public void addResult(ChildArchivesBean response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<ChildArchivesBean>());
			}
			getRtnData().add(response);
		}
	}
}
