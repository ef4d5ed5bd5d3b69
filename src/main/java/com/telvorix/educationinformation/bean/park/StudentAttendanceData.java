/*
 * Response type for StudentAttendanceBean that adds three class-wide totals, each kept as a
 * String.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StudentAttendanceData extends AbstractAppResponse<StudentAttendanceBean>{
	/**
	 * The three totals are set independently and never cross-checked, so values such as "30", "28"
	 * and "1" are stored as given; parse them with Integer.parseInt before doing arithmetic.
	 */
	private String i_total_student_count;//	学生总数
	private String i_total_student_atten_count;//	出勤总数
	private String i_total_student_no_atten_count;//	缺勤总数
	
	public String getI_total_student_count() {
		return i_total_student_count;
	}
	public void setI_total_student_count(String i_total_student_count) {
		this.i_total_student_count = i_total_student_count;
	}
	public String getI_total_student_atten_count() {
		return i_total_student_atten_count;
	}
	public void setI_total_student_atten_count(String i_total_student_atten_count) {
		this.i_total_student_atten_count = i_total_student_atten_count;
	}
	public String getI_total_student_no_atten_count() {
		return i_total_student_no_atten_count;
	}
	public void setI_total_student_no_atten_count(String i_total_student_no_atten_count) {
		this.i_total_student_no_atten_count = i_total_student_no_atten_count;
	}
	
	
}
