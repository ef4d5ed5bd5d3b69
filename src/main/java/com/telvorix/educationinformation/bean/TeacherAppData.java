/*
 * Binds AbstractAppResponse to TeacherData, adding a return-code constructor and addResult.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class TeacherAppData extends AbstractAppResponse<TeacherData> {

    public TeacherAppData() {

    }

    public TeacherAppData(Integer rtnCode) {
        this.setRtnCode(rtnCode);
    }

    /**
     * Drops a null teacherData; any other value is appended, and a new ArrayList is created first
     * if getRtnData returns null.
     */
    public void addResult(TeacherData teacherData) {
        if (teacherData != null) {
            if (this.getRtnData() == null) {
                this.setRtnData(new ArrayList<TeacherData>());
            }
            this.getRtnData().add(teacherData);
        }
    }

}
