/*
 * Holds one system message as its text and a date kept as a String, not parsed, so any date
 * formatting or ordering happens outside this class.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageSystemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String date;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
