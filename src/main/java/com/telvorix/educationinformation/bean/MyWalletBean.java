/*
 * Holds a wallet summary of account balance and rewards earned, both kept as strings exactly as
 * set, with no parsing or arithmetic done here.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class MyWalletBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 账户余额 */
	private String remainBean;
	/** 已获得奖励 */
	private String lucreBeans;

	public String getRemainBean() {
		return remainBean;
	}

	public void setRemainBean(String remainBean) {
		this.remainBean = remainBean;
	}

	public String getLucreBeans() {
		return lucreBeans;
	}

	public void setLucreBeans(String lucreBeans) {
		this.lucreBeans = lucreBeans;
	}
}
