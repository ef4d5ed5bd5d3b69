/*
 * Common server reply: the fields of AbstractAppResponse with an untyped payload, plus a message
 * text. ProductionApi returns it for both voting and deleting.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 通用接口返回值
 */
public class AppData extends AbstractAppResponse<Object> {
	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
