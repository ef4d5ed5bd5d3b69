/*
 * School-wide ordering statistics: the number of students, the number who have not ordered, and an
 * order rate. All three are strings, so they must be parsed before any arithmetic.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 全校订购统计
 */
public class ChildOrderSchoolStaticBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String studentNum;
	private String noOrdNum;
	/**
	 * A ready-made figure sent by the server; this class does not compute it from the two counts.
	 */
	private String ordDgl;

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getNoOrdNum() {
		return noOrdNum;
	}

	public void setNoOrdNum(String noOrdNum) {
		this.noOrdNum = noOrdNum;
	}

	public String getOrdDgl() {
		return ordDgl;
	}

	public void setOrdDgl(String ordDgl) {
		this.ordDgl = ordDgl;
	}
}
