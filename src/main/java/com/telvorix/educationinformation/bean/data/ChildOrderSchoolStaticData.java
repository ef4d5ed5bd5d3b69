/*
 * School-level statistics response envelope that appends items through addResult, creating the
 * list on the first non-null item, and overrides toString to list every inherited field.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ChildOrderSchoolStaticBean;

import java.util.ArrayList;

public class ChildOrderSchoolStaticData extends
		AbstractAppResponse<ChildOrderSchoolStaticBean> {

	public ChildOrderSchoolStaticData() {
		super();
	}

	public ChildOrderSchoolStaticData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	public void addResult(ChildOrderSchoolStaticBean response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<ChildOrderSchoolStaticBean>());
			}
			getRtnData().add(response);
		}
	}

	/**
	 * Unset fields print as "null". getClass() prints as "class" followed by the full name, and
	 * super.toString() repeats the hash in hex after the decimal hashCode().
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
