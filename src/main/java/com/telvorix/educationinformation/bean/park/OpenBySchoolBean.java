/*
 * Wraps a single int; unset it reads 0, which looks the same as an explicit 0.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 学校开通状态
 */
public class OpenBySchoolBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
