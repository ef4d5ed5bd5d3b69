/*
 * A camera listed under a monitoring area: a channel id plus a recorder name, password, serial
 * number and remark. All fields have plain getters and setters. Being Serializable, the object
 * writes every field when serialized, the password included.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 区域下的监控
 */
public class CameraByAreaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The only numeric field; it is an int, so a missing value reads as 0.
	 */
	private int devchannelid;
	private String nvrname;
	private String nvrpassword;
	private String serialnum;
	private String remark;

	public int getDevchannelid() {
		return devchannelid;
	}

	public void setDevchannelid(int devchannelid) {
		this.devchannelid = devchannelid;
	}

	public String getNvrname() {
		return nvrname;
	}

	public void setNvrname(String nvrname) {
		this.nvrname = nvrname;
	}

	public String getNvrpassword() {
		return nvrpassword;
	}

	public void setNvrpassword(String nvrpassword) {
		this.nvrpassword = nvrpassword;
	}

	public String getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
