/*
 * Serializable record of one person's attendance details, with identity fields, role, several
 * card-time strings and temperature values; accessors only read or write fields, and toString
 * prints every field.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class AttInfoData implements Serializable {

    /**
     * Boxed id, so null means not yet assigned; neither constructor sets it.
     */
    private Integer attendanceid;

    private Integer userId;

    private String name;

    private String photopath;

    /**
     * All card times are plain strings; no format or ordering between start and end times is
     * checked here.
     */
    private String cardTime;

    private String endCardTime;

    /**
     * A second start/end pair alongside cardTime and endCardTime, each set independently of the
     * others.
     */
    private String secondCardTime;

    private String secondEndCardTime;

    /**
     * Temperature is text, so any numeric comparison is left to callers.
     */
    private String temperature;


    /**
     * roleName and roleId are separate fields, so setting one does not update the other.
     */
    private String roleName;

    private Integer roleId;


    /**
     * Integer rather than boolean; its code values come from callers and are not interpreted in
     * this class.
     */
    private Integer excTemp;

    private String fullCardTime;

    /**
     * Leaves every field null.
     */
    public AttInfoData() {
    }

    /**
     * Sets only userId, name and photopath; card times, temperature, role and ids stay null until
     * their setters run.
     */
    public AttInfoData(Integer userId, String name, String photopath) {
        this.userId = userId;
        this.name = name;
        this.photopath = photopath;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getEndCardTime() {
        return endCardTime;
    }

    public void setEndCardTime(String endCardTime) {
        this.endCardTime = endCardTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getSecondCardTime() {
        return secondCardTime;
    }

    public void setSecondCardTime(String secondCardTime) {
        this.secondCardTime = secondCardTime;
    }

    public String getSecondEndCardTime() {
        return secondEndCardTime;
    }

    public void setSecondEndCardTime(String secondEndCardTime) {
        this.secondEndCardTime = secondEndCardTime;
    }

    public Integer getExcTemp() {
        return excTemp;
    }

    public void setExcTemp(Integer excTemp) {
        this.excTemp = excTemp;
    }

    public String getFullCardTime() {
        return fullCardTime;
    }

    public void setFullCardTime(String fullCardTime) {
        this.fullCardTime = fullCardTime;
    }

    public Integer getAttendanceid() {
        return attendanceid;
    }

    public void setAttendanceid(Integer attendanceid) {
        this.attendanceid = attendanceid;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not; a null name prints as
        // name='null', a null roleId as roleId=null.
        return "AttInfoData{" +
                "attendanceid=" + attendanceid +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", photopath='" + photopath + '\'' +
                ", cardTime='" + cardTime + '\'' +
                ", endCardTime='" + endCardTime + '\'' +
                ", secondCardTime='" + secondCardTime + '\'' +
                ", secondEndCardTime='" + secondEndCardTime + '\'' +
                ", temperature='" + temperature + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId=" + roleId +
                ", excTemp=" + excTemp +
                ", fullCardTime='" + fullCardTime + '\'' +
                '}';
    }
}
