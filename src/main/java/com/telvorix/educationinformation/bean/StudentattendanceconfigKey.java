/*
 * Carries the machinecode and schoolid pair that Studentattendanceconfig extends, as a
 * Serializable holder; it defines no equals or hashCode, so two keys with equal values still
 * compare by identity.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class StudentattendanceconfigKey implements Serializable {
    private String machinecode;

    private Integer schoolid;

    public String getMachinecode() {
        return machinecode;
    }

    public void setMachinecode(String machinecode) {
        this.machinecode = machinecode;
    }

    public Integer getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }
}
