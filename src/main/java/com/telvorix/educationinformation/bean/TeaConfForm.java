/*
 * Gathers the input for a teacher attendance config: the school id, a list of role ids, a dates
 * string, two begin and end time pairs, the late and leave minutes, and who added it. It has the
 * same fields as Teacherattendanceconfig except that it takes a list of role ids where that class
 * has a single deptid, and it has no id or addtime. All values are held as given, with no parsing
 * or validation. Times and dates stay Strings.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * The form that adds a teacher attendance config for the given roles.
 */
public class TeaConfForm {
    private Integer schoolid;
    /**
     * The list reference is stored and returned as is, so later changes by the caller show up in
     * the form. A null or empty list is not rejected.
     */
    private List<Integer> roleIds;
    private String dates;
    private String firstbegintime;
    private String firstendtime;
    private String secondbegintime;
    private String secondendtime;
    /**
     * Boxed minutes, so null means the value was not supplied. Unboxing null into an int throws
     * NullPointerException.
     */
    private Integer belateminutes;
    private Integer leaveminutes;
    private String addby;

    public Integer getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }

    public List<Integer> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Integer> roleIds) {
        this.roleIds = roleIds;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getFirstbegintime() {
        return firstbegintime;
    }

    public void setFirstbegintime(String firstbegintime) {
        this.firstbegintime = firstbegintime;
    }

    public String getFirstendtime() {
        return firstendtime;
    }

    public void setFirstendtime(String firstendtime) {
        this.firstendtime = firstendtime;
    }

    public String getSecondbegintime() {
        return secondbegintime;
    }

    public void setSecondbegintime(String secondbegintime) {
        this.secondbegintime = secondbegintime;
    }

    public String getSecondendtime() {
        return secondendtime;
    }

    public void setSecondendtime(String secondendtime) {
        this.secondendtime = secondendtime;
    }

    public Integer getBelateminutes() {
        return belateminutes;
    }

    public void setBelateminutes(Integer belateminutes) {
        this.belateminutes = belateminutes;
    }

    public Integer getLeaveminutes() {
        return leaveminutes;
    }

    public void setLeaveminutes(Integer leaveminutes) {
        this.leaveminutes = leaveminutes;
    }

    public String getAddby() {
        return addby;
    }

    public void setAddby(String addby) {
        this.addby = addby;
    }
}
