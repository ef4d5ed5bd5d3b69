/*
 * Records one subscription order for a phone number, with its price, price name and price type.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 订购记录
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phone;
	/**
	 * price is a String, so amounts are kept as text, and comparing or summing them requires
	 * parsing first.
	 */
	private String price;
	private String priceName;
	private String priceType;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}
}
