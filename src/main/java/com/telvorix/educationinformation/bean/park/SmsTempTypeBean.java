/*
 * Serializable holder for one template type: an id, a name and three Integer attributes, each null
 * until set, with accessors named after the fields.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class SmsTempTypeBean implements Serializable{
	
	/**
	 * Fixed at 1L, so serialized instances keep one stream identity when fields change, unlike the
	 * sibling beans that leave it to the runtime.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer smstemptypeid;
	private String name;
	private Integer uptype;
	private Integer level;
	private Integer state;

	public Integer getSmstemptypeid() {
		return smstemptypeid;
	}

	public void setSmstemptypeid(Integer smstemptypeid) {
		this.smstemptypeid = smstemptypeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getUptype() {
		return uptype;
	}

	public void setUptype(Integer uptype) {
		this.uptype = uptype;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
