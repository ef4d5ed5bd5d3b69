/*
 * Holds one bill's detail plus its fee lines as plain fields with no logic; the nested FeeTypeBean
 * is static, so it is created without an outer ChargeDetailBean.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

/**
 * 收费单详情
 */
public class ChargeDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String billName;
	private String studentname;
	private String eduunitname;
	/**
	 * An int rather than a boolean, so values other than 0 and 1 are kept as given; unset it reads
	 * 0.
	 */
	private int isPay;
	/**
	 * feetime and addtime are Strings, so the bean parses no dates and keeps whatever format it
	 * receives.
	 */
	private String feetime;
	private String operator;
	private String remark;
	private String addtime;
	/**
	 * The setter stores the caller's list reference without copying; null until set.
	 */
	private List<FeeTypeBean> feeTypes;

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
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

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public String getFeetime() {
		return feetime;
	}

	public void setFeetime(String feetime) {
		this.feetime = feetime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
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

	public List<FeeTypeBean> getFeeTypes() {
		return feeTypes;
	}

	public void setFeeTypes(List<FeeTypeBean> feeTypes) {
		this.feeTypes = feeTypes;
	}

	/**
	 * 收费项目
	 */
	public static class FeeTypeBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String feename;
		/**
		 * The amount is text, so totals need parsing first; the bean sums nothing across feeTypes.
		 */
		private String fee;

		public String getFeename() {
			return feename;
		}

		public void setFeename(String feename) {
			this.feename = feename;
		}

		public String getFee() {
			return fee;
		}

		public void setFee(String fee) {
			this.fee = fee;
		}
	}
}
