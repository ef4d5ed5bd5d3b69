/*
 * Holds a teacher's profile record: sex, birth day, ID card number, country, ethnic group, origin
 * and registered places, address, education, graduate school, major, duty, mandarin,
 * certifications and an ID photo. Every field is a String, sex and birth day included. No parsing
 * or validation happens here, and each value keeps whatever format its source supplied. The class
 * is Serializable with a fixed serialVersionUID of 1.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 教师学籍信息
 */
public class TeacherSchoolInfoData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Text here, while TeacherData and StudentData hold sex as an int, so values cannot be copied
	 * between them without converting.
	 */
	private String sex;
	/**
	 * A String, so comparing or sorting by date needs parsing first.
	 */
	private String birthDay;
	/**
	 * Kept as text, which preserves leading zeros and any non-digit characters that a number type
	 * would lose.
	 */
	private String cardId;
	private String country;
	private String ethnic;
	private String originPlace;
	private String registeredPlace;
	private String address;
	private String education;
	private String graduateSchool;
	private String major;
	private String duty;
	private String mandarin;
	/**
	 * A single String, even when it holds several certifications.
	 */
	private String certifications;
	private String idPhoto;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEthnic() {
		return ethnic;
	}

	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}

	public String getOriginPlace() {
		return originPlace;
	}

	public void setOriginPlace(String originPlace) {
		this.originPlace = originPlace;
	}

	public String getRegisteredPlace() {
		return registeredPlace;
	}

	public void setRegisteredPlace(String registeredPlace) {
		this.registeredPlace = registeredPlace;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getGraduateSchool() {
		return graduateSchool;
	}

	public void setGraduateSchool(String graduateSchool) {
		this.graduateSchool = graduateSchool;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getMandarin() {
		return mandarin;
	}

	public void setMandarin(String mandarin) {
		this.mandarin = mandarin;
	}

	public String getCertifications() {
		return certifications;
	}

	public void setCertifications(String certifications) {
		this.certifications = certifications;
	}

	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}
}
