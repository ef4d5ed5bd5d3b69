/*
 * Response type for StudentAttenStateBean that also carries attendance and absence day counts as
 * Strings, plus its own dateList of StudentAttenStateBean items, held beside whatever
 * AbstractAppResponse stores.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class StudentAttenStateData extends AbstractAppResponse<StudentAttenStateBean>{
	/**
	 * The counts are Strings despite the i_ prefix, so arithmetic needs parsing, for example
	 * Integer.parseInt("20"); nothing checks that they are numeric.
	 */
	private String i_user_atten_day_count;//出勤天数
	private String i_user_no_atten_day_count;//缺勤天数
	private List<StudentAttenStateBean> dateList;
	
	public String getI_user_atten_day_count() {
		return i_user_atten_day_count;
	}
	public void setI_user_atten_day_count(String i_user_atten_day_count) {
		this.i_user_atten_day_count = i_user_atten_day_count;
	}
	public String getI_user_no_atten_day_count() {
		return i_user_no_atten_day_count;
	}
	public void setI_user_no_atten_day_count(String i_user_no_atten_day_count) {
		this.i_user_no_atten_day_count = i_user_no_atten_day_count;
	}
	public List<StudentAttenStateBean> getDateList() {
		return dateList;
	}
	public void setDateList(List<StudentAttenStateBean> dateList) {
		this.dateList = dateList;
	}
}
