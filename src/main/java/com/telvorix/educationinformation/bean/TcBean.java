/*
 * A name and description pair, both text, which is Serializable with a fixed serialVersionUID of 1
 * and can be set freely.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 套餐
 */
public class TcBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String typeName;
	private String typeDesc;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
}
