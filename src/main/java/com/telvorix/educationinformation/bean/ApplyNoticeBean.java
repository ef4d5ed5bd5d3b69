/*
 * A read-only admission application as a reviewer sees it. It holds the applicant's id, name, role
 * and phone, the department and class or classes applied to, when the applicant applied, and the
 * review state. The review state comes as both a number and a text.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 入园申请：status 0 未审核，1 通过，2 拒绝；auditType 是状态文字
 */
public class ApplyNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int schoolId;
	private int userId;
	private String userName;
	/**
	 * userRole is the numeric role; roleName is its text, delivered separately rather than derived
	 * here.
	 */
	private int userRole;
	private String roleName;
	/**
	 * Department and class ids are strings here, unlike the int id, schoolId and userId.
	 */
	private String deptId;
	private String deptName;
	private String eduunitId;
	private String eduUnitName;
	/**
	 * Plural counterparts of eduunitId and eduUnitName, each held as a single string; this class
	 * does not split them.
	 */
	private String eduunitIds;
	private String eduUnitNames;
	private String phone;
	private String applyTime;
	private String auditType;
	/**
	 * Branch on this number; auditType is only text, and nothing here keeps the two in agreement.
	 */
	private int status;

	public int getId() {
		return id;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserRole() {
		return userRole;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getEduunitId() {
		return eduunitId;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public String getEduunitIds() {
		return eduunitIds;
	}

	public String getEduUnitNames() {
		return eduUnitNames;
	}

	public String getPhone() {
		return phone;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getAuditType() {
		return auditType;
	}

	public int getStatus() {
		return status;
	}
}
