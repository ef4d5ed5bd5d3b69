/*
 * One serializable step of an approval's progress, holding its id, the approver's name and photo
 * path, the status, a suggestion and the approval time.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 审批进度
 */
public class ApprovalStatusData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is an int, so an unset id reads as 0.
	 */
	private int id;
	private String name;
	private String photoPath;
	private String status;
	/**
	 * suggest and approvaltime are plain strings that stay null until they are set.
	 */
	private String suggest;
	private String approvaltime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getApprovaltime() {
		return approvaltime;
	}

	public void setApprovaltime(String approvaltime) {
		this.approvaltime = approvaltime;
	}
}
