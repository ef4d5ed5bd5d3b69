/*
 * Serializable record of one person's profile and enrolment details: identity and card numbers,
 * addresses, guardian and second-parent contacts, photo paths, education background and a run of
 * int flags, all set and read through plain accessors with no checks, derivation or defaults.
 * Strings and Integers start as null and primitive ints as 0, so a caller cannot tell an int flag
 * left unset from one set to 0. Accessors follow a different order from the fields, so find a
 * property by name rather than by position.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class StatusInfoBean implements Serializable {
	/**
	 * Identity fields; cardid and guardianCardId are free text, with no length or checksum check
	 * here.
	 */
	private String name;
	private String cardid;
	private String address;
	/**
	 * sex, bloodType and healthStatus are bare ints with no range enforced; any int value set is
	 * returned unchanged.
	 */
	private int sex;
	private String guardianCardId;
	private int bloodType;
	/**
	 * Organization codes kept as strings, so leading zeros or letters survive unchanged.
	 */
	private String registeredOrgCode;
	private String bornOrgCode;
	/**
	 * Int flag; like the other is-prefixed ints it stays 0 until set.
	 */
	private int isPerfect;
	private int noAgricultureRegistered;
	private int healthStatus;
	private int usersid;
	private String bornAddress;
	private String firstPhotoPath;
	/**
	 * secondPhotoPath and netSecondPhotoPath, declared further down, are separate fields; setting
	 * one never updates the other.
	 */
	private String secondPhotoPath;
	private String secondParentName;
	/**
	 * Boxed Integers, unlike the surrounding ints, so these relation ids and schoolStatusId can be
	 * null; unboxing a null one into an int throws NullPointerException.
	 */
	private Integer firstRelationId;
	private Integer secondRelationId;
	private String secondPhone;
	/**
	 * Dates held as preformatted text, so no date parsing or time zone handling happens in this
	 * class.
	 */
	private String addTimeStr;
	private String birthdayStr;
	private String eduunitName;
	/**
	 * Int state with no range enforced here; it reads as 0 if never set.
	 */
	private int statusState;
	private Integer schoolStatusId;
	/**
	 * ethnic, country, gangaotai and accountNature are stored as strings, so they return whatever
	 * text the source supplied.
	 */
	private String ethnic;
	private String country;
	private String gangaotai;
	private String accountNature;
	/**
	 * Seven int flags run from isOnlyChild to isOrphan; nothing links isDisabledChild to
	 * disabledType, so a 0 flag with a non-null disabledType is stored as given.
	 */
	private int isOnlyChild;
	private int isBehindChild;
	private int isBoarding;
	private int isRelocation;
	private int isDisabledChild;
	private String disabledType;
	private int isLowSecurity;
	private int isHelped;
	private int isOrphan;
	private String guardianName;
	private String netSecondPhotoPath;
	/**
	 * Background fields are plain strings; certifications is a single String, not a list.
	 */
	private String originplace;
	private String registeredplace;
	private String education;
	private String graduateschool;
	private String major;
	private String certifications;
	private String mandarin;
	/**
	 * idphoto has its own accessors and is independent of the three other photo paths.
	 */
	private String idphoto;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGuardianCardId() {
		return guardianCardId;
	}

	public void setGuardianCardId(String guardianCardId) {
		this.guardianCardId = guardianCardId;
	}

	public String getRegisteredOrgCode() {
		return registeredOrgCode;
	}

	public void setRegisteredOrgCode(String registeredOrgCode) {
		this.registeredOrgCode = registeredOrgCode;
	}

	public String getBornOrgCode() {
		return bornOrgCode;
	}

	public void setBornOrgCode(String bornOrgCode) {
		this.bornOrgCode = bornOrgCode;
	}

	/**
	 * The lowercase b in getbloodType and setbloodType still yields the JavaBeans property name
	 * bloodType, since decapitalizing bloodType leaves it unchanged; search for this pair by that
	 * spelling.
	 */
	public int getbloodType() {
		return bloodType;
	}

	public void setbloodType(int bloodType) {
		this.bloodType = bloodType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsPerfect() {
		return isPerfect;
	}

	public void setIsPerfect(int isPerfect) {
		this.isPerfect = isPerfect;
	}

	public int getNoAgricultureRegistered() {
		return noAgricultureRegistered;
	}

	public void setNoAgricultureRegistered(int noAgricultureRegistered) {
		this.noAgricultureRegistered = noAgricultureRegistered;
	}

	public int getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(int healthStatus) {
		this.healthStatus = healthStatus;
	}

	public int getUsersid() {
		return usersid;
	}

	public void setUsersid(int usersid) {
		this.usersid = usersid;
	}

	public String getBornAddress() {
		return bornAddress;
	}

	public void setBornAddress(String bornAddress) {
		this.bornAddress = bornAddress;
	}

	/**
	 * The accessors for netSecondPhotoPath sit next to the other photo paths, while its field is
	 * declared near the end of the list.
	 */
	public String getNetSecondPhotoPath() {
		return netSecondPhotoPath;
	}

	public void setNetSecondPhotoPath(String netSecondPhotoPath) {
		this.netSecondPhotoPath = netSecondPhotoPath;
	}

	public String getFirstPhotoPath() {
		return firstPhotoPath;
	}

	public void setFirstPhotoPath(String firstPhotoPath) {
		this.firstPhotoPath = firstPhotoPath;
	}

	public String getSecondPhotoPath() {
		return secondPhotoPath;
	}

	public void setSecondPhotoPath(String secondPhotoPath) {
		this.secondPhotoPath = secondPhotoPath;
	}

	public String getSecondParentName() {
		return secondParentName;
	}

	public void setSecondParentName(String secondParentName) {
		this.secondParentName = secondParentName;
	}

	public Integer getFirstRelationId() {
		return firstRelationId;
	}

	public void setFirstRelationId(Integer firstRelationId) {
		this.firstRelationId = firstRelationId;
	}

	public Integer getSecondRelationId() {
		return secondRelationId;
	}

	public void setSecondRelationId(Integer secondRelationId) {
		this.secondRelationId = secondRelationId;
	}

	public String getSecondPhone() {
		return secondPhone;
	}

	public void setSecondPhone(String secondPhone) {
		this.secondPhone = secondPhone;
	}

	public String getAddTimeStr() {
		return addTimeStr;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

	public String getBirthdayStr() {
		return birthdayStr;
	}

	public void setBirthdayStr(String birthdayStr) {
		this.birthdayStr = birthdayStr;
	}

	public String getEduunitName() {
		return eduunitName;
	}

	public void setEduunitName(String eduunitName) {
		this.eduunitName = eduunitName;
	}

	public int getStatusState() {
		return statusState;
	}

	public void setStatusState(int statusState) {
		this.statusState = statusState;
	}

	public Integer getSchoolStatusId() {
		return schoolStatusId;
	}

	public void setSchoolStatusId(Integer schoolStatusId) {
		this.schoolStatusId = schoolStatusId;
	}

	public String getEthnic() {
		return ethnic;
	}

	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGangaotai() {
		return gangaotai;
	}

	public void setGangaotai(String gangaotai) {
		this.gangaotai = gangaotai;
	}

	public String getAccountNature() {
		return accountNature;
	}

	public void setAccountNature(String accountNature) {
		this.accountNature = accountNature;
	}

	public int getIsOnlyChild() {
		return isOnlyChild;
	}

	public void setIsOnlyChild(int isOnlyChild) {
		this.isOnlyChild = isOnlyChild;
	}

	public int getIsBehindChild() {
		return isBehindChild;
	}

	public void setIsBehindChild(int isBehindChild) {
		this.isBehindChild = isBehindChild;
	}

	public int getIsBoarding() {
		return isBoarding;
	}

	public void setIsBoarding(int isBoarding) {
		this.isBoarding = isBoarding;
	}

	public int getIsRelocation() {
		return isRelocation;
	}

	public void setIsRelocation(int isRelocation) {
		this.isRelocation = isRelocation;
	}

	public int getIsDisabledChild() {
		return isDisabledChild;
	}

	public void setIsDisabledChild(int isDisabledChild) {
		this.isDisabledChild = isDisabledChild;
	}

	public String getDisabledType() {
		return disabledType;
	}

	public void setDisabledType(String disabledType) {
		this.disabledType = disabledType;
	}

	public int getIsLowSecurity() {
		return isLowSecurity;
	}

	public void setIsLowSecurity(int isLowSecurity) {
		this.isLowSecurity = isLowSecurity;
	}

	public int getIsHelped() {
		return isHelped;
	}

	public void setIsHelped(int isHelped) {
		this.isHelped = isHelped;
	}

	public int getIsOrphan() {
		return isOrphan;
	}

	public void setIsOrphan(int isOrphan) {
		this.isOrphan = isOrphan;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianName(String guardianName) {
		this.guardianName = guardianName;
	}

	public String getOriginplace() {
		return originplace;
	}

	public void setOriginplace(String originplace) {
		this.originplace = originplace;
	}

	public String getRegisteredplace() {
		return registeredplace;
	}

	public void setRegisteredplace(String registeredplace) {
		this.registeredplace = registeredplace;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getGraduateschool() {
		return graduateschool;
	}

	public void setGraduateschool(String graduateschool) {
		this.graduateschool = graduateschool;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getCertifications() {
		return certifications;
	}

	public void setCertifications(String certifications) {
		this.certifications = certifications;
	}

	public String getMandarin() {
		return mandarin;
	}

	public void setMandarin(String mandarin) {
		this.mandarin = mandarin;
	}

	public String getIdphoto() {
		return idphoto;
	}

	public void setIdphoto(String idphoto) {
		this.idphoto = idphoto;
	}

}
