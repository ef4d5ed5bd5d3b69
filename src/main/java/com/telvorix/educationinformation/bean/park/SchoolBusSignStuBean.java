/*
 * Holds one student's school bus sign record: school, unit, student and operator ids, the student
 * name, a state code, a nullable history id, a machine code, parent name and photo strings, and
 * the student photo. It is not Serializable, and each accessor reads or writes a single field
 * without checks.
 */
package com.telvorix.educationinformation.bean.park;

public class SchoolBusSignStuBean {
    private int schoolid;
    private int eduunitid;
    private int studentid;
    private String stuName;
    /**
     * state is a plain int with no range check; a new instance reads 0.
     */
    private int state;
    private int operaterId;
    /**
     * historyId is Integer, so it may be null, unlike the int ids above.
     */
    private Integer historyId;
    private String machinecode;
    private String parentname;
    private String parentphoto;


    public String getParentphoto() {
        return parentphoto;
    }

    public void setParentphoto(String parentphoto) {
        this.parentphoto = parentphoto;
    }

    /**
     * photo is declared between accessors but is an ordinary field, separate from parentphoto.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public int getStudentid() {
        return studentid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOperaterId() {
        return operaterId;
    }

    public void setOperaterId(int operaterId) {
        this.operaterId = operaterId;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getMachinecode() {
        return machinecode;
    }

    public void setMachinecode(String machinecode) {
        this.machinecode = machinecode;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }
}
