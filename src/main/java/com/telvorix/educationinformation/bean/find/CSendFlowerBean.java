/*
 * A serializable pair of an int value and a text string for one flower sender.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * 送花的人（头像放在 text）
 */
public class CSendFlowerBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * value is an int, so it reads 0 when it is unset.
	 */
	private int value;
	private String text;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
