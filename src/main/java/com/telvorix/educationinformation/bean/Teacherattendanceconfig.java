/*
 * Stores one attendance config row for a school and a department. The row holds the dates it
 * applies to, a first and a second begin and end time pair, the minutes allowed for being late and
 * for leaving early, and who added it and when. An object is built either empty and filled through
 * setters, or in one call through the twelve-argument constructor, whose parameters follow field
 * order. Nothing is validated, so a begin time after its end time, or negative minutes, are kept
 * as given. The class is Serializable with no declared serialVersionUID.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A teacher attendance config of a school: its days, two sign-in/sign-out time groups and the late and leave-early minutes.
 */
public class Teacherattendanceconfig implements Serializable {
    private Integer id;
    private Integer schoolid;
    private Integer deptid;
    /**
     * A single String; its format is whatever the writer used, and it is not checked here.
     */
    private String dates;
    private String firstbegintime;
    private String firstendtime;
    private String secondbegintime;
    private String secondendtime;
    /**
     * Boxed minutes; code must handle null before doing arithmetic, because unboxing null throws
     * NullPointerException.
     */
    private Integer belateminutes;
    private Integer leaveminutes;
    private String addby;
    private String addtime;

    /**
     * Needed beside the full constructor, for code that creates the object first and then sets its
     * fields.
     */
    public Teacherattendanceconfig() {
    }

    /**
     * Arguments are positional and every one is an Integer or a String. Swapping two of them, for
     * example firstendtime and secondbegintime, still compiles and stores the wrong times.
     */
    public Teacherattendanceconfig(Integer id, Integer schoolid, Integer deptid, String dates, String firstbegintime, String firstendtime, String secondbegintime, String secondendtime, Integer belateminutes, Integer leaveminutes, String addby, String addtime) {
        this.id = id;
        this.schoolid = schoolid;
        this.deptid = deptid;
        this.dates = dates;
        this.firstbegintime = firstbegintime;
        this.firstendtime = firstendtime;
        this.secondbegintime = secondbegintime;
        this.secondendtime = secondendtime;
        this.belateminutes = belateminutes;
        this.leaveminutes = leaveminutes;
        this.addby = addby;
        this.addtime = addtime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }

    public Integer getDeptid() {
        return deptid;
    }

    public void setDeptid(Integer deptid) {
        this.deptid = deptid;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
