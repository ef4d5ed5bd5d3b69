/*
 * Serializable bean with a fixed version of 1L and plain accessors, holding the same three strings
 * as IMGroupBean (busId, outId and outMaster) but without the states field.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 教师群实体
 *
 */
public class IMTeacherGroupBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String busId;
    private String outId;
    private String outMaster;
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
