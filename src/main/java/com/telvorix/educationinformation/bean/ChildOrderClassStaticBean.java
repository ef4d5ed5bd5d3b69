/*
 * Holds one class row of order statistics: class name, student total, count not yet ordered and
 * order rate. Every figure is kept as a String, so the bean does no arithmetic, and any parsing or
 * rate formatting is left to the code that fills and reads it.
 */
package com.telvorix.educationinformation.bean;

public class ChildOrderClassStaticBean {


    /**班级名称*/
	private String eduUnitName;
    /**总数*/
	private String studentNum;
    /**未订购人数*/
	private String noOrdNum;
    /**订购率*/
	private String ordDgl;


	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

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
