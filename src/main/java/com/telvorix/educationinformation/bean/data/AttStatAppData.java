/*
 * Attendance-statistics response envelope that adds two int counters to the inherited list of stat
 * items. Items are appended with addResult.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.StatInfoData;

import java.util.ArrayList;

public class AttStatAppData extends AbstractAppResponse<StatInfoData> {

	/**
	 * Primitive counters that default to 0. Nothing here derives them from rtnData, so they must
	 * be set explicitly.
	 */
	private int attNum;

	private int sumNum;

	public AttStatAppData() {
		super();
	}

	public AttStatAppData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	/**
	 * A null item is ignored, and adding items does not change attNum or sumNum.
	 */
	public void addResult(StatInfoData response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<StatInfoData>());
			}
			getRtnData().add(response);
		}
	}

	public int getAttNum() {
		return attNum;
	}

	public void setAttNum(int attNum) {
		this.attNum = attNum;
	}

	public int getSumNum() {
		return sumNum;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

}
