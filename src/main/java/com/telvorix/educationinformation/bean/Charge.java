/*
 * One fee record of a school. It holds the school, class and student it belongs to (each as an id
 * and a name), the fee kind and amount, when it was paid, a remark, and who entered it and when.
 * It is a plain mutable holder; every field has a getter and a setter.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 收费登记
 */
public class Charge implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ids are primitive ints, so an unset id reads as 0. feetype and fee are boxed instead and
	 * read as null.
	 */
	private int schoolid;
	private String schoolname;
	private int eduunitid;
	private String eduunitname;
	private int studentid;
	private String studentname;
	private Integer feetype;
	/**
	 * Double here, not the primitive double used by Expenditure. Unboxing a missing fee throws
	 * NullPointerException, so check for null before arithmetic.
	 */
	private Double fee;
	/**
	 * The times are kept as strings exactly as received; no parsing or format check happens here.
	 */
	private String feetime;
	private String remark;
	private String addby;
	private String addtime;

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getEduunitid() {
		return eduunitid;
	}

	public void setEduunitid(int eduunitid) {
		this.eduunitid = eduunitid;
	}

	public String getEduunitname() {
		return eduunitname;
	}

	public void setEduunitname(String eduunitname) {
		this.eduunitname = eduunitname;
	}

	public int getStudentid() {
		return studentid;
	}

	public void setStudentid(int studentid) {
		this.studentid = studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public Integer getFeetype() {
		return feetype;
	}

	public void setFeetype(Integer feetype) {
		this.feetype = feetype;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getFeetime() {
		return feetime;
	}

	public void setFeetime(String feetime) {
		this.feetime = feetime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddby() {
		return addby;
	}

	public void setAddby(String addby) {
		this.addby = addby;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
