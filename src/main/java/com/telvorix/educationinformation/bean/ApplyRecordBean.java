/*
 * One school application made by the current user, read-only: the school, the numeric review
 * status and the times of applying and of review. Both times are kept as strings.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 用户的学校申请记录：status 0 审核中，1 通过，2 已拒绝
 */
public class ApplyRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schoolId;
	private String schoolName;
	private int status;
	private String applyTime;
	private String auditorTime;

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public int getStatus() {
		return status;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getAuditorTime() {
		return auditorTime;
	}
}
