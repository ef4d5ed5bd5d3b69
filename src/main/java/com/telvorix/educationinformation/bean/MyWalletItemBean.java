/*
 * One wallet account entry holding an actual cost as a double and bean counts as ints, plus a
 * further int field, each passed through its accessors unchanged.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 我钱包的账户具体信息
 */
public class MyWalletItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/* 实际花费 */
	private double fee;
	/* 消费豆 */
	private int beans;
	private int plus;

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public int getPlus() {
		return plus;
	}

	public void setPlus(int plus) {
		this.plus = plus;
	}
}
