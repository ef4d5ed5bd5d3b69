/*
 * Holds one class's attendance row: school name and id, class id and name, and student and
 * attendance counts. The school id and both counts are Strings while the class id is an int. Any
 * arithmetic, such as an attendance ratio, must therefore parse the counts first. No accessor
 * validates or converts its value.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class ClassAttendanceBean implements Serializable {

    private String v_school_name;
    private String i_school_id;
    /**
     * The only numeric field; it defaults to 0 when unset.
     */
    private int i_edu_unit_id;
    private String v_edu_unit_name;
    /**
     * Both counts are text, so for example "30" and "28" must be parsed before subtraction.
     */
    private String i_student_count;
    private String i_student_atten_count;

    public String getV_school_name() {
        return v_school_name;
    }

    public void setV_school_name(String v_school_name) {
        this.v_school_name = v_school_name;
    }

    public String getI_school_id() {
        return i_school_id;
    }

    public void setI_school_id(String i_school_id) {
        this.i_school_id = i_school_id;
    }

    public int getI_edu_unit_id() {
        return i_edu_unit_id;
    }

    public void setI_edu_unit_id(int i_edu_unit_id) {
        this.i_edu_unit_id = i_edu_unit_id;
    }

    public String getV_edu_unit_name() {
        return v_edu_unit_name;
    }

    public void setV_edu_unit_name(String v_edu_unit_name) {
        this.v_edu_unit_name = v_edu_unit_name;
    }

    public String getI_student_count() {
        return i_student_count;
    }

    public void setI_student_count(String i_student_count) {
        this.i_student_count = i_student_count;
    }

    public String getI_student_atten_count() {
        return i_student_atten_count;
    }

    public void setI_student_atten_count(String i_student_atten_count) {
        this.i_student_atten_count = i_student_atten_count;
    }
}
