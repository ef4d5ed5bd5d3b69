/*
 * Flat bean combining an edu unit's Integer id and name with busId, outId, outMaster and an
 * Integer states field, the same four fields IMGroupBean carries. Every accessor is a plain
 * pass-through, and every field starts null.
 */
package com.telvorix.educationinformation.bean;

public class EduunitDataState {
	private Integer eduunitid;
    private String eduunitname;
    private String busId;
    private String outId;
    private String outMaster;
    /**
     * Boxed Integer, so an unset state reads as null, not 0.
     */
    private Integer states;
	public Integer getEduunitid() {
		return eduunitid;
	}
	public void setEduunitid(Integer eduunitid) {
		this.eduunitid = eduunitid;
	}
	public String getEduunitname() {
		return eduunitname;
	}
	public void setEduunitname(String eduunitname) {
		this.eduunitname = eduunitname;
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
	public Integer getStates() {
		return states;
	}
	public void setStates(Integer states) {
		this.states = states;
	}
}
