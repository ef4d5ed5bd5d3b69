/*
 * Pairs an objid held as a String with an int type, with no logic; an unset type reads 0 and an
 * unset objid reads null.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 直播观看对象
 */
public class LiveTargetBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objid;
	private int type;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
