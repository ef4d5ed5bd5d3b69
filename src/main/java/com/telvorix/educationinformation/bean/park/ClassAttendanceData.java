/*
 * Response type for ClassAttendanceBean rows that also carries totals for class count, student
 * count and attended count as strings.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * @class describe 手机端班级考勤的通用字段类
 */
public class ClassAttendanceData extends AbstractAppResponse<ClassAttendanceBean> {

    /**
     * The totals are stored as given and are not summed from any row list here, so they need not
     * match the rows the base response carries.
     */
    private String i_total_edu_unit_count;
    private String i_total_student_count;
    private String i_total_student_atten_count;

    public String getI_total_edu_unit_count() {
        return i_total_edu_unit_count;
    }

    public void setI_total_edu_unit_count(String i_total_edu_unit_count) {
        this.i_total_edu_unit_count = i_total_edu_unit_count;
    }

    public String getI_total_student_count() {
        return i_total_student_count;
    }

    public void setI_total_student_count(String i_total_student_count) {
        this.i_total_student_count = i_total_student_count;
    }

    public String getI_total_student_atten_count() {
        return i_total_student_atten_count;
    }

    public void setI_total_student_atten_count(String i_total_student_atten_count) {
        this.i_total_student_atten_count = i_total_student_atten_count;
    }
}
