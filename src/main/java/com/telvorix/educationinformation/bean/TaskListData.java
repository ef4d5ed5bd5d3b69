/*
 * Holds one task entry: type and danger ids, a description, a list of ThumbPathData images,
 * several time and person Strings, and a group of ids with underscored names. Values come in
 * through the no-argument constructor plus setters, or all at once through the eighteen-argument
 * constructor, and go out through getters or toString. Every time value is a String, and no method
 * parses or checks any field.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

public class TaskListData {
	private Integer typeId;
	private Integer dangerId;
	private String typeName;
	private String desc;
	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getThumbPath; it stays null until it is set.
	 */
	private List<ThumbPathData> thumbPath;

	// 一下为查询项
	private String taskAcceptTime;
	// 上报时间
	private String reportTime;

	// 已完成任务完成时间
	private String taskFinishTime;
	// 已完成任务处理人
	private String updateName;
	// 已完成任务修改时间
	private String archiveDate;
	// 当前任务所有者
	private String assigner;
	// 当前任务处理方式
	// 调用app工作流使用
	private String action;

	/**
	 * These five Integer ids and act_def_key are the constructor's last six parameters, in the
	 * order act_task_id, i_ndns_id, i_defins_id, i_def_id, act_proIns_id, act_def_key.
	 */
	private Integer act_task_id;
	private Integer i_ndns_id;
	private Integer i_defins_id;
	private Integer i_def_id;

	private Integer act_proIns_id;

	private String act_def_key;

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getTaskFinishTime() {
		return taskFinishTime;
	}

	public void setTaskFinishTime(String taskFinishTime) {
		this.taskFinishTime = taskFinishTime;
	}

	public String getArchiveDate() {
		return archiveDate;
	}

	public void setArchiveDate(String archiveDate) {
		this.archiveDate = archiveDate;
	}

	public String getUpdateName() {
		return updateName;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAssigner() {
		return assigner;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	public Integer getAct_proIns_id() {
		return act_proIns_id;
	}

	public void setAct_proIns_id(Integer act_proIns_id) {
		this.act_proIns_id = act_proIns_id;
	}

	public String getAct_def_key() {
		return act_def_key;
	}

	public void setAct_def_key(String act_def_key) {
		this.act_def_key = act_def_key;
	}

	public Integer getAct_task_id() {
		return act_task_id;
	}

	public void setAct_task_id(Integer act_task_id) {
		this.act_task_id = act_task_id;
	}

	public Integer getI_ndns_id() {
		return i_ndns_id;
	}

	public void setI_ndns_id(Integer i_ndns_id) {
		this.i_ndns_id = i_ndns_id;
	}

	public Integer getI_defins_id() {
		return i_defins_id;
	}

	public void setI_defins_id(Integer i_defins_id) {
		this.i_defins_id = i_defins_id;
	}

	public Integer getI_def_id() {
		return i_def_id;
	}

	public void setI_def_id(Integer i_def_id) {
		this.i_def_id = i_def_id;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Integer getDangerId() {
		return dangerId;
	}

	/**
	 * The setter for dangerId is named setDangetId while its getter is getDangerId, so callers
	 * must use this exact name to set the field.
	 */
	public void setDangetId(Integer dangerId) {
		this.dangerId = dangerId;
	}

	public List<ThumbPathData> getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(List<ThumbPathData> thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTaskAcceptTime() {
		return taskAcceptTime;
	}

	public void setTaskAcceptTime(String taskAcceptTime) {
		this.taskAcceptTime = taskAcceptTime;
	}

	/**
	 * Leaves every field null until a setter runs.
	 */
	public TaskListData() {
		super();
	}

	/**
	 * Parameter order differs from field order: archiveDate comes before updateName, and action
	 * comes before assigner. Each of these pairs is two Strings, so passing them in field order
	 * still compiles and stores the values in the wrong fields.
	 */
	public TaskListData(Integer typeId, Integer dangerId, String typeName,
			String desc, List<ThumbPathData> thumbPath, String taskAcceptTime,
			String reportTime, String taskFinishTime, String archiveDate,
			String updateName, String action, String assigner,
			Integer act_task_id, Integer i_ndns_id, Integer i_defins_id,
			Integer i_def_id, Integer act_proIns_id, String act_def_key) {
		super();
		this.typeId = typeId;
		this.dangerId = dangerId;
		this.typeName = typeName;
		this.desc = desc;
		this.thumbPath = thumbPath;
		this.taskAcceptTime = taskAcceptTime;
		this.reportTime = reportTime;
		this.taskFinishTime = taskFinishTime;
		this.archiveDate = archiveDate;
		this.updateName = updateName;
		this.action = action;
		this.assigner = assigner;
		this.act_task_id = act_task_id;
		this.i_ndns_id = i_ndns_id;
		this.i_defins_id = i_defins_id;
		this.i_def_id = i_def_id;
		this.act_proIns_id = act_proIns_id;
		this.act_def_key = act_def_key;
	}

	@Override
	public String toString() {
		// The output is labelled UnFinishTaskListData rather than TaskListData, which matters when
		// searching logs, and thumbPath prints through the list's own toString.
		return "UnFinishTaskListData [typeId=" + typeId + ", dangerId="
				+ dangerId + ", typeName=" + typeName + ", desc=" + desc
				+ ", thumbPath=" + thumbPath + ", taskAcceptTime="
				+ taskAcceptTime + ", reportTime=" + reportTime
				+ ", taskFinishTime=" + taskFinishTime + ", archiveDate="
				+ archiveDate + ", updateName=" + updateName + ", action="
				+ action + ", assigner=" + assigner + ", act_task_id="
				+ act_task_id + ", i_ndns_id=" + i_ndns_id + ", i_defins_id="
				+ i_defins_id + ", i_def_id=" + i_def_id + ", act_proIns_id="
				+ act_proIns_id + ", act_def_key=" + act_def_key + "]";
	}
}
