/*
 * Holds one receiver as three String fields with no logic; each reads null until set, and phone as
 * text keeps any leading zeros.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 接收人
 */
public class ReceiveUserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	/**
	 * Held as a String; the bean loads no image.
	 */
	private String photopath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
}
