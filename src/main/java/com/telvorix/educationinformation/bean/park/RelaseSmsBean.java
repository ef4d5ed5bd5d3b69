package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.requestbean.PhotoBean;

import java.io.Serializable;
import java.util.List;

/**
 * An SMS notice being released (ReleaseSmsActivity, SchoolApi.publishSmsNotice): text, type, sender, recipients (classes and teachers), safety sync, voice tape, photos and timing.
 */
public class RelaseSmsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private int type;
    private int schoolId;
    private Integer userId;
    private int loginId;
    private String name;
    private int roleId;
    private String eduUnitIdStr;
    private List<SelectOrdBean> students;
    private String depIdStr;
    private List<SelectOrdBean> teachers;
    private int synSafety;
    private String synSafetyPic;
    private String tape;
    private int tapeTime;
    private List<PhotoBean> photos;
    private int timing;
    private String timingTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setEduUnitIdStr(String eduUnitIdStr) {
        this.eduUnitIdStr = eduUnitIdStr;
    }

    public void setStudents(List<SelectOrdBean> students) {
        this.students = students;
    }

    public void setDepIdStr(String depIdStr) {
        this.depIdStr = depIdStr;
    }

    public void setTeachers(List<SelectOrdBean> teachers) {
        this.teachers = teachers;
    }

    public void setSynSafety(int synSafety) {
        this.synSafety = synSafety;
    }

    public void setSynSafetyPic(String synSafetyPic) {
        this.synSafetyPic = synSafetyPic;
    }

    public void setTape(String tape) {
        this.tape = tape;
    }

    public void setTapeTime(int tapeTime) {
        this.tapeTime = tapeTime;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public void setTimingTime(String timingTime) {
        this.timingTime = timingTime;
    }
}
