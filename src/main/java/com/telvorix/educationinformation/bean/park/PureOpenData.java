/*
 * Holds one power String, the same name and type as PmData.Inside.power, with no shared type.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 净化器开关状态
 */
public class PureOpenData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String power;

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}
}
