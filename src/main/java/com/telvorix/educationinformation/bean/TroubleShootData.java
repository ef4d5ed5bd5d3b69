/*
 * Holds one user's trouble-shoot summary: result state, photo path, name, a calendar date and
 * several counts, plus a list of DangerInfo entries. Every count is kept as a String, so callers
 * parse it before doing arithmetic and must handle null or non-numeric text themselves.
 */
package com.telvorix.educationinformation.bean;

import java.util.ArrayList;
import java.util.List;

public class TroubleShootData {
	private String i_result_state;
	private String v_photo_path;
	private String v_trouble_shoot_total_num;//隐患总量
	private String v_un_trouble_shoot_num;//未整改
	private String v_danger_num;//危险数量
	private String i_user_id;
	private String v_real_name;
	private String v_date;//日历传值
	/**
	 * Starts as an empty ArrayList so getDangerList can be appended to without a null check;
	 * setDangerList replaces it, and passing null brings the null case back.
	 */
	private List<DangerInfo> dangerList = new ArrayList<>();

	/**
	 * Stored as given, like the other counts; no field in this class is computed from another.
	 */
	private String v_finish_trouble_shoot_num;
	private String v_min_shoot_trouble_time;

	public String getI_result_state() {
		return i_result_state;
	}

	public void setI_result_state(String i_result_state) {
		this.i_result_state = i_result_state;
	}

	public String getV_photo_path() {
		return v_photo_path;
	}

	public void setV_photo_path(String v_photo_path) {
		this.v_photo_path = v_photo_path;
	}

	public String getV_trouble_shoot_total_num() {
		return v_trouble_shoot_total_num;
	}

	public void setV_trouble_shoot_total_num(String v_trouble_shoot_total_num) {
		this.v_trouble_shoot_total_num = v_trouble_shoot_total_num;
	}

	public String getV_un_trouble_shoot_num() {
		return v_un_trouble_shoot_num;
	}

	public void setV_un_trouble_shoot_num(String v_un_trouble_shoot_num) {
		this.v_un_trouble_shoot_num = v_un_trouble_shoot_num;
	}

	public String getV_danger_num() {
		return v_danger_num;
	}

	public void setV_danger_num(String v_danger_num) {
		this.v_danger_num = v_danger_num;
	}

	public String getI_user_id() {
		return i_user_id;
	}

	public void setI_user_id(String i_user_id) {
		this.i_user_id = i_user_id;
	}

	public String getV_real_name() {
		return v_real_name;
	}

	public void setV_real_name(String v_real_name) {
		this.v_real_name = v_real_name;
	}

	public String getV_date() {
		return v_date;
	}

	public void setV_date(String v_date) {
		this.v_date = v_date;
	}

	/**
	 * Returns the live list, so items added through it change this object's state.
	 */
	public List<DangerInfo> getDangerList() {
		return dangerList;
	}

	public void setDangerList(List<DangerInfo> dangerList) {
		this.dangerList = dangerList;
	}

	public String getV_finish_trouble_shoot_num() {
		return v_finish_trouble_shoot_num;
	}

	public void setV_finish_trouble_shoot_num(String v_finish_trouble_shoot_num) {
		this.v_finish_trouble_shoot_num = v_finish_trouble_shoot_num;
	}

	public String getV_min_shoot_trouble_time() {
		return v_min_shoot_trouble_time;
	}

	public void setV_min_shoot_trouble_time(String v_min_shoot_trouble_time) {
		this.v_min_shoot_trouble_time = v_min_shoot_trouble_time;
	}
}
