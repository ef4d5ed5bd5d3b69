/*
 * Holds one area as an int id and a String name; the fixed serialVersionUID keeps the serial
 * version unchanged when fields are added.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 区域
 */
public class AreaByUpBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int areaId;
	private String areaName;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
