/*
 * Plain accessors move each value in and out unchanged, with no checks. The int ids read as 0 when
 * unset, and only studentId can be null.
 */
package com.telvorix.educationinformation.bean.requestbean;

/**
 * 提交动态红花记录
 */

public class SendRedFlowerBean {
    private String dynContent;
    private String dynCover;
    private int dynamicid;
    /**
     * usersid and loginId are separate fields, so setting one leaves the other at its own value.
     */
    private int usersid;
    private int loginId;
    private int schoolId;
    private int usertype;
    /**
     * A primitive int, so an unset receiver reads as 0.
     */
    private int receiverid;
    /**
     * The explicit null matches the Integer default; studentId stays null until setStudentId is
     * called with a value.
     */
    private Integer studentId = null;

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getDynContent() {
        return dynContent;
    }

    public void setDynContent(String dynContent) {
        this.dynContent = dynContent;
    }

    public String getDynCover() {
        return dynCover;
    }

    public void setDynCover(String dynCover) {
        this.dynCover = dynCover;
    }

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }
}
