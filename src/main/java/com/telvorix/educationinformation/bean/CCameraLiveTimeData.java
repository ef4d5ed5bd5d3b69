/*
 * The open viewing hours of a camera, held as one livetimes string that is not parsed here.
 * CCameraManageData carries the same field.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 监控开放时段
 */
public class CCameraLiveTimeData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String livetimes;

	public String getLivetimes() {
		return livetimes;
	}

	public void setLivetimes(String livetimes) {
		this.livetimes = livetimes;
	}
}
