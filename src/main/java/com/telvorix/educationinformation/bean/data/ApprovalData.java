/*
 * A serializable approval item with the application and approval ids, the leave type, the
 * applicant's name and photo path, the application time, the reason and the status.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 审批
 */
public class ApprovalData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int applyId;
	private int approvalId;
	/**
	 * leaveType is an Integer and may be null, whereas applyId and approvalId default to 0 when
	 * unset.
	 */
	private Integer leaveType;
	private String name;
	private String photoPath;
	private String applyTime;
	private String reason;
	/**
	 * status is a free string, and no set of allowed values is enforced here.
	 */
	private String status;

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public int getApprovalId() {
		return approvalId;
	}

	public void setApprovalId(int approvalId) {
		this.approvalId = approvalId;
	}

	public Integer getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(Integer leaveType) {
		this.leaveType = leaveType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
