/*
 * Describes one recipient choice: a string id, a display name, an int type and an int selection
 * flag, all stored as plain serializable fields.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 短信发送对象
 */
public class SmsSendObjectBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * objId is a String, unlike the int ids in the neighbouring beans, so ids here are compared as
	 * text.
	 */
	private String objId;
	private String objName;
	private int type;
	/**
	 * isSelect is an int flag rather than a boolean, and it defaults to 0.
	 */
	private int isSelect;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
