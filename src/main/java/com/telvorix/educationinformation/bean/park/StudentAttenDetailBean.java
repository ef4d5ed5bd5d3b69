/*
 * Serializable record of one student's card-swipe detail: name, height, weight and temperature,
 * swipe time and card state, image paths for the student, parent and logged-in user, and a
 * supplement tag with its text. Field names keep their underscore prefixes and the accessors
 * mirror them, except for the temperature field.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class StudentAttenDetailBean implements Serializable{
	
	private String v_real_name;//名字
	/**
	 * Height, weight and temperature are Strings, so any numeric use needs parsing by the caller,
	 * for example "36.5" through Double.parseDouble; no unit is attached here.
	 */
	private String v_height;//身高
	private String v_weight;//体重
	/**
	 * An int here, whereas StudentAttendanceBean stores its i_user_id as a String, so matching
	 * records across the two needs a conversion such as String.valueOf.
	 */
	private int i_user_id;//用户id
	private String v_temperature;//温度
	private String v_card_time;//刷卡时间
	private String v_card_state;//卡状态
	private String v_header_image_path;//登录人头像
	private String v_parent_image_path;//家长头像
	private String v_parent_name;//家长姓名
	private String v_catch_image_path;//学生抓拍头像
	private String v_user_image_path;//学生头像
	/**
	 * Int flag left at 0 until set; it is not tied to v_supplement_content, so either may be set
	 * alone.
	 */
	private int i_supplement_tag;//是否有补录标签
	private String v_supplement_content;//补录标签内容
	
	
	public String getV_height() {
		return v_height;
	}
	public void setV_height(String v_height) {
		this.v_height = v_height;
	}
	public String getV_weight() {
		return v_weight;
	}
	public void setV_weight(String v_weight) {
		this.v_weight = v_weight;
	}
	public String getV_real_name() {
		return v_real_name;
	}
	public void setV_real_name(String v_real_name) {
		this.v_real_name = v_real_name;
	}
	public int getI_user_id() {
		return i_user_id;
	}
	public void setI_user_id(int i_user_id) {
		this.i_user_id = i_user_id;
	}
	/**
	 * The accessors for v_temperature are named V_temp, so JavaBeans mapping exposes it as v_temp
	 * while field-based mapping uses v_temperature.
	 */
	public String getV_temp() {
		return v_temperature;
	}
	public void setV_temp(String v_temperature) {
		this.v_temperature = v_temperature;
	}
	public String getV_card_time() {
		return v_card_time;
	}
	public void setV_card_time(String v_card_time) {
		this.v_card_time = v_card_time;
	}
	public String getV_card_state() {
		return v_card_state;
	}
	public void setV_card_state(String v_card_state) {
		this.v_card_state = v_card_state;
	}
	public String getV_header_image_path() {
		return v_header_image_path;
	}
	public void setV_header_image_path(String v_header_image_path) {
		this.v_header_image_path = v_header_image_path;
	}
	public String getV_parent_image_path() {
		return v_parent_image_path;
	}
	public void setV_parent_image_path(String v_parent_image_path) {
		this.v_parent_image_path = v_parent_image_path;
	}
	public String getV_parent_name() {
		return v_parent_name;
	}
	public void setV_parent_name(String v_parent_name) {
		this.v_parent_name = v_parent_name;
	}
	public String getV_catch_image_path() {
		return v_catch_image_path;
	}
	public void setV_catch_image_path(String v_catch_image_path) {
		this.v_catch_image_path = v_catch_image_path;
	}
	public String getV_user_image_path() {
		return v_user_image_path;
	}
	public void setV_user_image_path(String v_user_image_path) {
		this.v_user_image_path = v_user_image_path;
	}
	public int getI_supplement_tag() {
		return i_supplement_tag;
	}
	public void setI_supplement_tag(int i_supplement_tag) {
		this.i_supplement_tag = i_supplement_tag;
	}
	public String getV_supplement_content() {
		return v_supplement_content;
	}
	public void setV_supplement_content(String v_supplement_content) {
		this.v_supplement_content = v_supplement_content;
	}
}
