/*
 * Holds one record's detail as seventeen plain fields with no logic; every field is a String
 * except takeStatus, so unset fields read null while takeStatus reads 0.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 喂药详情
 */
public class MedicineDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * photoPath and imgPath are two separate String picture fields; the bean does not link them.
	 */
	private String photoPath;
	private String eduUnitName;
	private String relationName;
	/**
	 * Phone numbers are Strings, so leading zeros and a plus sign are kept as given; the same
	 * holds for doctorPhone and operatorPhone.
	 */
	private String phone;
	private String illness;
	private String drugName;
	/**
	 * The dose is free text, so a value such as 5 ml stays unparsed and unchecked.
	 */
	private String dosage;
	/**
	 * feedDate and feedInterval are Strings; no date or interval arithmetic happens here.
	 */
	private String feedDate;
	private String feedInterval;
	private String feedInfo;
	private String imgPath;
	private String doctorName;
	private String doctorPhone;
	/**
	 * An int, so any status value passes through; unset it reads 0, the same as an explicit 0.
	 */
	private int takeStatus;
	/**
	 * operatorName and operatorPhone are separate from doctorName and doctorPhone; the bean does
	 * not require either pair.
	 */
	private String operatorName;
	private String operatorPhone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getFeedDate() {
		return feedDate;
	}

	public void setFeedDate(String feedDate) {
		this.feedDate = feedDate;
	}

	public String getFeedInterval() {
		return feedInterval;
	}

	public void setFeedInterval(String feedInterval) {
		this.feedInterval = feedInterval;
	}

	public String getFeedInfo() {
		return feedInfo;
	}

	public void setFeedInfo(String feedInfo) {
		this.feedInfo = feedInfo;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPhone() {
		return doctorPhone;
	}

	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}

	public int getTakeStatus() {
		return takeStatus;
	}

	public void setTakeStatus(int takeStatus) {
		this.takeStatus = takeStatus;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorPhone() {
		return operatorPhone;
	}

	public void setOperatorPhone(String operatorPhone) {
		this.operatorPhone = operatorPhone;
	}
}
