/*
 * The camera settings of a class: the camera id, the classes it is shown to (as one id string and
 * one name string) and its open hours.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 班级监控
 */
public class CCameraManageData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cameraId;
	/**
	 * Ids and names of the covered classes, each kept as one string; any splitting happens outside
	 * this class.
	 */
	private String eduunitids;
	private String eduunitnames;
	private String livetimes;
	/**
	 * Boxed, so it can be null when the server sends no status. Unboxing it into an int without a
	 * check throws NullPointerException.
	 */
	private Integer status;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getEduunitids() {
		return eduunitids;
	}

	public void setEduunitids(String eduunitids) {
		this.eduunitids = eduunitids;
	}

	public String getEduunitnames() {
		return eduunitnames;
	}

	public void setEduunitnames(String eduunitnames) {
		this.eduunitnames = eduunitnames;
	}

	public String getLivetimes() {
		return livetimes;
	}

	public void setLivetimes(String livetimes) {
		this.livetimes = livetimes;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
