/*
 * Carries the descriptive fields of one hazard record as strings: process ID, type and location
 * names, registration state, two default-handler fields and a type id. Each field has a plain
 * getter and setter, starts null and is stored unchecked.
 */
package com.telvorix.educationinformation.bean;

public class DangerInfo {
	/**
	 * 流程ID
	 */
	private String i_defins_id;
	/**
	 * 隐患类型名称
	 */
	private String v_danger_type_name;
	/**
	 * 隐患地点名称
	 */
	private String v_danger_region_name;
	/**
	 * 隐患登记状态
	 */
	private String v_state;
	private String v_danger_default_operate_real_name;
	private String v_danger_default_condidate_user;
	/**
	 * Kept as a String like the other identifiers here, so any numeric comparison or parsing is
	 * left to the caller.
	 */
	private String i_dm_type_id;
	

	public String getV_danger_default_operate_real_name() {
		return v_danger_default_operate_real_name;
	}

	public void setV_danger_default_operate_real_name(String v_danger_default_operate_real_name) {
		this.v_danger_default_operate_real_name = v_danger_default_operate_real_name;
	}

	public String getV_danger_default_condidate_user() {
		return v_danger_default_condidate_user;
	}

	public void setV_danger_default_condidate_user(String v_danger_default_condidate_user) {
		this.v_danger_default_condidate_user = v_danger_default_condidate_user;
	}

	/**
	 * This setter sits apart from its getter further down; both read and write the same field with
	 * no conversion.
	 */
	public void setI_defins_id(String i_defins_id) {
		this.i_defins_id = i_defins_id;
	}

	public String getV_danger_type_name() {
		return v_danger_type_name;
	}

	public void setV_danger_type_name(String v_danger_type_name) {
		this.v_danger_type_name = v_danger_type_name;
	}

	public String getV_danger_region_name() {
		return v_danger_region_name;
	}

	public void setV_danger_region_name(String v_danger_region_name) {
		this.v_danger_region_name = v_danger_region_name;
	}

	public String getV_state() {
		return v_state;
	}

	public void setV_state(String v_state) {
		this.v_state = v_state;
	}

	public String getI_defins_id() {
		return i_defins_id;
	}

	public String getI_dm_type_id() {
		return i_dm_type_id;
	}

	public void setI_dm_type_id(String i_dm_type_id) {
		this.i_dm_type_id = i_dm_type_id;
	}

}
