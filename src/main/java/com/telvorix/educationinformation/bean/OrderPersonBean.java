/*
 * Groups a subscriber's name and phone with their OrderBean entries; the list is stored and
 * returned as the same reference.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订购人
 */
public class OrderPersonBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Each OrderBean also has its own phone, and this class does not check it against this one.
	 */
	private String phone;
	private List<OrderBean> ordList;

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

	public List<OrderBean> getOrdList() {
		return ordList;
	}

	public void setOrdList(List<OrderBean> ordList) {
		this.ordList = ordList;
	}
}
