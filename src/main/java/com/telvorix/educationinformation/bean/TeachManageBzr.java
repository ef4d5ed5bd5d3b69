/*
 * Wraps one name string as a Serializable object with a fixed serialVersionUID of 1.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 班主任
 */
public class TeachManageBzr implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
