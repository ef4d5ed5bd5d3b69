/*
 * Carries an application's status code, its school id and its school name. schoolId has a getter
 * and no setter, so code can only read it.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 园所申请状态：0 审核中，1 通过，2 已拒绝
 */
public class SchoolApplyStateBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset status reads as 0, the same value as the in-review code.
	 */
	private int status;
	private int schoolId;
	private String schoolName;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
