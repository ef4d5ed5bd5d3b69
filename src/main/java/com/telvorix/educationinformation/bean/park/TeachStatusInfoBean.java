/*
 * Holds one staff member's profile and status as plain fields, each read and written only through
 * its own getter and setter pair, with no checks, conversions or links between fields. Because the
 * class implements Serializable, every field type must stay serializable; the String, Integer and
 * primitive fields here all are. Date-like values are kept as strings and never parsed, so their
 * format is whatever the caller sets. Unset int fields read as 0, while the one Integer field,
 * isMarry, reads as null.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class TeachStatusInfoBean implements Serializable {
    private String deptName;// 部门
    /**
     * idPhoto is a bare string, so no path, link or encoding rule is enforced here.
     */
    private String idPhoto;
    /**
     * Kept as text rather than a date type, so an invalid or empty date is stored as given.
     */
    private String entryTime;//入职时间
    private String birthdayStr;// 出生日期
    private String idtype;// 证件类型
    /**
     * Held as a String, so leading zeros and letters in the number survive unchanged.
     */
    private String cardId;
    private String country;// 国籍
    private String gangaotai;// 港澳台
    private String accountNature;// 账号属性
    private String ethnic;// 民族
    private String originplace;// 籍贯
    private String politicalStatus;// 政治面貌
    private String professionalLevel;//专业技术等级
    private String bianzhiType;//编制类型
    /**
     * certifications is a single string, not a list; splitting it into several items is left to
     * the caller.
     */
    private String certifications;
    /**
     * Integer rather than int, so null can be told apart from an explicit 0.
     */
    private Integer isMarry;// 结婚否
    private String address;// 现居住地址
    /**
     * A primitive int, so an unset value reads as 0 and looks the same as a value of 0 that was
     * set on purpose.
     */
    private int sex;
    private String education;// 学历
    private String major;// 专业
    private String graduateSchool;// 毕业院校
    /**
     * A primitive int, so a record that never got an id reads as 0.
     */
    private int usersid;//教职工ID
    /**
     * Defaults to 0 when never set, which cannot be told apart from a status of 0.
     */
    private int schoolStatusId;//是否离职
    /**
     * Despite its is prefix this is a String, not a boolean, so it can hold any text or null.
     */
    private String ishealthCode;//健康码
    private String healthCodePhoto;//健康码照片
    /**
     * Stored as a string like the other times, with no parsing or time zone applied.
     */
    private String healthCodeTime;//健康码更新时间

    /**
     * Named getIshealthCode, so JavaBeans introspection maps it to a property called ishealthCode.
     */
    public String getIshealthCode() {
        return ishealthCode;
    }

    public void setIshealthCode(String ishealthCode) {
        this.ishealthCode = ishealthCode;
    }

    public String getHealthCodeTime() {
        return healthCodeTime;
    }

    public void setHealthCodeTime(String healthCodeTime) {
        this.healthCodeTime = healthCodeTime;
    }

    public String getHealthCodePhoto() {
        return healthCodePhoto;
    }

    public void setHealthCodePhoto(String healthCodePhoto) {
        this.healthCodePhoto = healthCodePhoto;
    }

    public int getSchoolStatusId() {
        return schoolStatusId;
    }

    public void setSchoolStatusId(int schoolStatusId) {
        this.schoolStatusId = schoolStatusId;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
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

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getOriginplace() {
        return originplace;
    }

    public void setOriginplace(String originplace) {
        this.originplace = originplace;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    /**
     * Returns the Integer as is; a caller that unboxes it to int gets a NullPointerException when
     * it was never set.
     */
    public Integer getIsMarry() {
        return isMarry;
    }

    public void setIsMarry(Integer isMarry) {
        this.isMarry = isMarry;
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

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getProfessionalLevel() {
        return professionalLevel;
    }

    public void setProfessionalLevel(String professionalLevel) {
        this.professionalLevel = professionalLevel;
    }

    public String getBianzhiType() {
        return bianzhiType;
    }

    public void setBianzhiType(String bianzhiType) {
        this.bianzhiType = bianzhiType;
    }

    public String getCertifications() {
        return certifications;
    }

    public void setCertifications(String certifications) {
        this.certifications = certifications;
    }
}
