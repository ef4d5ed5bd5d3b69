/*
 * Serializable row for one student in an attendance list: name, user id, attendance state, header
 * image path and supplement text, stored and returned unchanged.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class StudentAttendanceBean implements Serializable{
	private String v_real_name;//	string	学生名
	/**
	 * Held as a String here, although StudentAttenDetailBean keeps the same-named field as an int.
	 */
	private String i_user_id;//	用户id
	/**
	 * Primitive int, so a row without a state reads as 0; no range is enforced.
	 */
	private int i_atten_state;//	int	出勤状态
	private String v_header_image_path;//	string	头像路径
	private String v_supplement_content;//	string	补录标签内容
	
	
	public String getV_real_name() {
		return v_real_name;
	}
	public void setV_real_name(String v_real_name) {
		this.v_real_name = v_real_name;
	}
	public String getI_user_id() {
		return i_user_id;
	}
	public void setI_user_id(String i_user_id) {
		this.i_user_id = i_user_id;
	}
	public int getI_atten_state() {
		return i_atten_state;
	}
	public void setI_atten_state(int i_atten_state) {
		this.i_atten_state = i_atten_state;
	}
	public String getV_header_image_path() {
		return v_header_image_path;
	}
	public void setV_header_image_path(String v_header_image_path) {
		this.v_header_image_path = v_header_image_path;
	}
	public String getV_supplement_content() {
		return v_supplement_content;
	}
	public void setV_supplement_content(String v_supplement_content) {
		this.v_supplement_content = v_supplement_content;
	}
	
}
