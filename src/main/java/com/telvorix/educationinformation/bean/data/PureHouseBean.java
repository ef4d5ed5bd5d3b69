/*
 * Serializable holder of login, device, area, weather code and class settings. Each field has a
 * matching getter and setter with nothing computed between them. PureHouseData uses it as its
 * response type parameter, so one instance travels as the data of such a response.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

public class PureHouseBean implements Serializable{
	
	private String secret;
	
	private String loginname;
	
	private String areaName;
	
	private String deviceid;
	
	private String devicemodel;

	/**
	 * Text fields are stored exactly as set, with no trimming, format or length checks, and read
	 * back as null when never assigned.
	 */
	private String weathercode;
	
	private String classname;
	
	/**
	 * classid and open are primitives, so they read 0, not null, when never set, and a caller
	 * cannot tell an unset value from a real 0.
	 */
	private int classid;
	
	private String device;

	private int open;

	
	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	public String getWeathercode() {
		return weathercode;
	}

	public void setWeathercode(String weathercode) {
		this.weathercode = weathercode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}
}
