/*
 * Class-level statistics response envelope that appends items through addResult, creating the list
 * on the first non-null item, and overrides toString to print every inherited field.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ChildOrderClassStaticBean;

import java.util.ArrayList;

public class ChildOrderClassStaticData extends
		AbstractAppResponse<ChildOrderClassStaticBean> {

	public ChildOrderClassStaticData() {
		super();
	}

	public ChildOrderClassStaticData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	public void addResult(ChildOrderClassStaticBean response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<ChildOrderClassStaticBean>());
			}
			getRtnData().add(response);
		}
	}

	/**
	 * The string includes getRtnData(), which calls each item's toString, and it prints "null" for
	 * any unset field. super.toString() is Object's class-name-and-hash form, so the hash appears
	 * twice.
	 */
	@Override
	public String toString() {
		return "AppData [getRtnCode()=" + getRtnCode() + ", getRtnData()="
				+ getRtnData() + ", getResult()=" + getResult()
				+ ", getTotal()=" + getTotal() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
