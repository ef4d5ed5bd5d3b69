/*
 * Department response envelope with only constructors, so items are supplied as a whole list
 * through setRtnData.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.DeptData;

/**
 * app 部门返回结果
 * 
 */
public class DeptAppData extends AbstractAppResponse<DeptData> {

	public DeptAppData() {
		super();
	}

	public DeptAppData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	

}
