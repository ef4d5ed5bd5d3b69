/*
 * Serializable bean for a group with busId, outId and outMaster strings and an Integer states
 * field, all plain pass-throughs.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class IMGroupBean implements Serializable {
	/**
	 * Fixed serialization version; changing it stops older serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String busId;
    private String outId;
    private String outMaster;
    private Integer states;  
	public Integer getStates() {
		return states;
	}
	public void setStates(Integer states) {
		this.states = states;
	}
	public String getBusId() {
		return busId;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public String getOutId() {
		return outId;
	}
	public void setOutId(String outId) {
		this.outId = outId;
	}
	public String getOutMaster() {
		return outMaster;
	}
	public void setOutMaster(String outMaster) {
		this.outMaster = outMaster;
	}
}
