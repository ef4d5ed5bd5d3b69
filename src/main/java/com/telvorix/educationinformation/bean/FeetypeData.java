/*
 * Serializable description of a fee type for a school, made of five boxed Integer fields and one
 * String. Only the six-argument constructor exists, so every instance is built with all fields
 * supplied, though any may be null. Setters can change the fields afterwards.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class FeetypeData implements Serializable {
	public FeetypeData(Integer feetypeid, Integer schoolid, String feename,
			Integer state, Integer sort, Integer type) {
		// Explicit call to Object's constructor; it does nothing beyond what Java would do
		// implicitly.
		super();
		this.feetypeid = feetypeid;
		this.schoolid = schoolid;
		this.feename = feename;
		this.state = state;
		this.sort = sort;
		this.type = type;
	}
	
	private Integer feetypeid;
	private Integer schoolid;
    private String feename;
    private Integer state;
    private Integer sort;
    private Integer type;
	public Integer getFeetypeid() {
		return feetypeid;
	}
	public void setFeetypeid(Integer feetypeid) {
		this.feetypeid = feetypeid;
	}
	public Integer getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(Integer schoolid) {
		this.schoolid = schoolid;
	}
	public String getFeename() {
		return feename;
	}
	public void setFeename(String feename) {
		this.feename = feename;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
}
