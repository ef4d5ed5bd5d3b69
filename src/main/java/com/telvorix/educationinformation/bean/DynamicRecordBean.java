/*
 * Models one dynamic record as a Serializable bean of ids, time, upload fields, content and
 * edu-unit fields, with identity defined only by the String id. equals and hashCode both use id
 * alone, so records with the same id count as one element in a HashSet, or as one key in a
 * HashMap, however their other fields differ. toString lists most fields for logging.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 动态记录实体
 *
 */
public class DynamicRecordBean implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;

	private int studentId;
	private int task;
	private String time;
	private int uploadType;
	private String pvtype;
	private String content;
	private int eduUnitId;
	/**
	 * Holds several ids as one String, separate from the int studentId; nothing in this class
	 * keeps the two consistent.
	 */
	private String studentIds;
	private String eduUnitIdStr;
	private String eduUnitNames;
	private String uploadRole;
	private int roleId;
	private int uploadFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getTask() {
		return task;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public String getPvtype() {
		return pvtype;
	}

	public void setPvtype(String pvtype) {
		this.pvtype = pvtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(int eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getStudentIds() {
		return studentIds;
	}

	public void setStudentIds(String studentIds) {
		this.studentIds = studentIds;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	/**
	 * Only the id takes part: a record with id "42" equals any other record whose getId() returns
	 * "42", even if studentId or content differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DynamicRecordBean && ((DynamicRecordBean) obj).getId().equals(this.getId()))
			return true;
		return false;
	}

	/**
	 * Matches equals by hashing only id, returning 0 when id is null, so records that are equal by
	 * id land in the same hash bucket.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getUploadRole() {
		return uploadRole;
	}

	public void setUploadRole(String uploadRole) {
		this.uploadRole = uploadRole;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public String getEduUnitNames() {
		return eduUnitNames;
	}

	public void setEduUnitNames(String eduUnitNames) {
		this.eduUnitNames = eduUnitNames;
	}

	/**
	 * Separate from eduUnitId, and not part of equals, hashCode or the toString output.
	 */
	private int eduUnit;

	public int getEduUnit() {
		return eduUnit;
	}

	public void setEduUnit(int eduUnit) {
		this.eduUnit = eduUnit;
	}

	/**
	 * Leaves out eduUnit, so two records that differ only there print identically.
	 */
	@Override
	public String toString() {
		return "DynamicRecordBean [id=" + id + ", studentId=" + studentId + ", task=" + task + ", time=" + time
				+ ", uploadType=" + uploadType + ", pvtype=" + pvtype + ", content=" + content + ", eduUnitId="
				+ eduUnitId + ", studentIds=" + studentIds + ", eduUnitIdStr=" + eduUnitIdStr + ", eduUnitNames="
				+ eduUnitNames + ", uploadRole=" + uploadRole + ", roleId=" + roleId + ", uploadFlag=" + uploadFlag
				+ "]";
	}

}
