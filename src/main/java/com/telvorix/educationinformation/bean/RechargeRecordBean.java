/*
 * Records one recharge as the beans bought and the payment time, both kept as strings exactly as
 * received.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 充值记录
 */
public class RechargeRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String buybean;
	private String paytime;

	public String getBuybean() {
		return buybean;
	}

	public void setBuybean(String buybean) {
		this.buybean = buybean;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
}
