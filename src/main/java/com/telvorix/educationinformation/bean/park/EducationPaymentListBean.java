/*
 * Holds one bill row as plain fields with no logic; unset ints read 0 and unset Strings read null.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 收费单
 */
public class EducationPaymentListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * billId is a String while studentid is an int, so the two ids are not of one type.
	 */
	private String billId;
	private String billName;
	private int studentid;
	private String studentname;
	private String eduunitname;
	/**
	 * The amount is kept as text; the bean does no arithmetic or format check on it.
	 */
	private String fee;
	/**
	 * An int flag, not a boolean, so any int value is kept; unset it reads 0.
	 */
	private int isChargingFee;
	private String remark;
	/**
	 * Held as a String, so no date parsing happens here.
	 */
	private String addtime;

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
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

	public String getEduunitname() {
		return eduunitname;
	}

	public void setEduunitname(String eduunitname) {
		this.eduunitname = eduunitname;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public int getIsChargingFee() {
		return isChargingFee;
	}

	public void setIsChargingFee(int isChargingFee) {
		this.isChargingFee = isChargingFee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
