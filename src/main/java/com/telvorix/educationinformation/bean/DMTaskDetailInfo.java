/*
 * Holds the detail of one workflow task as a mutable bean. It carries plain string fields, task,
 * process-instance, definition and node identifiers, and four lists: action buttons, node history
 * and two photo lists. Callers fill and read these through getters and setters. Each list starts
 * as an empty ArrayList, so a new instance returns an empty list rather than null until a setter
 * replaces it. Nothing here validates or derives a value; everything comes from whoever populates
 * the object.
 */
package com.telvorix.educationinformation.bean;

import java.util.ArrayList;
import java.util.List;

public class DMTaskDetailInfo {

	private String i_send_tag;
	private String v_checkout_result;
	private String v_dm_type_name;
	private String v_dm_describe;
	private String v_result;
	/***
	 * 节点按钮
	 */
	private List<BpmNdeAction> actionList = new ArrayList<BpmNdeAction>();
	/**
	 * Like actionList, this starts empty so readers can iterate without a null check, but
	 * setNodeHistoryList can still store null, and the getter then returns null.
	 */
	private List<DMNodeHistory> nodeHistoryList = new ArrayList<>();

	private String act_task_id;
	private String act_proIns_id;
	private Long i_defins_id;
	private Long i_node_id;
	private Long i_ndns_id;
	private Long i_def_id;// 流程ID
	/**
	 * Defaults to 0 rather than null, so getIs_start returns 0 on a new instance unless
	 * setIs_start is called; the setter accepts null.
	 */
	private Integer is_start = 0;

	/**
	 * Returns the live list, not a copy, so adding to the result changes this object's action
	 * buttons.
	 */
	public List<BpmNdeAction> getActionList() {
		return actionList;
	}
	public String getV_checkout_result() {
		return v_checkout_result;
	}
	public void setV_checkout_result(String v_checkout_result) {
		this.v_checkout_result = v_checkout_result;
	}
	public String getI_send_tag() {
		return i_send_tag;
	}
	public void setI_send_tag(String i_send_tag) {
		this.i_send_tag = i_send_tag;
	}

	public void setActionList(List<BpmNdeAction> actionList) {
		this.actionList = actionList;
	}

	public String getV_dm_type_name() {
		return v_dm_type_name;
	}

	public void setV_dm_type_name(String v_dm_type_name) {
		this.v_dm_type_name = v_dm_type_name;
	}

	public String getV_dm_describe() {
		return v_dm_describe;
	}

	public void setV_dm_describe(String v_dm_describe) {
		this.v_dm_describe = v_dm_describe;
	}

	public String getV_result() {
		return v_result;
	}

	public void setV_result(String v_result) {
		this.v_result = v_result;
	}

	public List<DMNodeHistory> getNodeHistoryList() {
		return nodeHistoryList;
	}

	public void setNodeHistoryList(List<DMNodeHistory> nodeHistoryList) {
		this.nodeHistoryList = nodeHistoryList;
	}

	public String getAct_task_id() {
		return act_task_id;
	}

	public void setAct_task_id(String act_task_id) {
		this.act_task_id = act_task_id;
	}

	public String getAct_proIns_id() {
		return act_proIns_id;
	}

	public void setAct_proIns_id(String act_proIns_id) {
		this.act_proIns_id = act_proIns_id;
	}

	public Long getI_defins_id() {
		return i_defins_id;
	}

	public void setI_defins_id(Long i_defins_id) {
		this.i_defins_id = i_defins_id;
	}

	public Integer getIs_start() {
		return is_start;
	}

	public void setIs_start(Integer is_start) {
		this.is_start = is_start;
	}

	public Long getI_def_id() {
		return i_def_id;
	}

	public void setI_def_id(Long i_def_id) {
		this.i_def_id = i_def_id;
	}

	public Long getI_node_id() {
		return i_node_id;
	}

	public void setI_node_id(Long i_node_id) {
		this.i_node_id = i_node_id;
	}

	public Long getI_ndns_id() {
		return i_ndns_id;
	}

	public void setI_ndns_id(Long i_ndns_id) {
		this.i_ndns_id = i_ndns_id;
	}
	
	
	/**
	 * Although declared after the accessors, these are initialised with the other fields at
	 * construction, so both photo lists are empty, not null, until a setter passes something else.
	 */
	private List<NoticeFileData> reportPhotoList =new ArrayList<>();//上报图片
	private List<NoticeFileData> resultPhotoList = new ArrayList<>();//整改图片

	public List<NoticeFileData> getReportPhotoList() {
		return reportPhotoList;
	}

	public void setReportPhotoList(List<NoticeFileData> reportPhotoList) {
		this.reportPhotoList = reportPhotoList;
	}

	public List<NoticeFileData> getResultPhotoList() {
		return resultPhotoList;
	}

	public void setResultPhotoList(List<NoticeFileData> resultPhotoList) {
		this.resultPhotoList = resultPhotoList;
	}
	
	
	
}
