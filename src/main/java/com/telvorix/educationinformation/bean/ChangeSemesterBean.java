/*
 * One semester option, as a value string and a text string with getters and setters. Nothing links
 * the two beyond sitting in one object.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学期选项
 */
public class ChangeSemesterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	private String text;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
