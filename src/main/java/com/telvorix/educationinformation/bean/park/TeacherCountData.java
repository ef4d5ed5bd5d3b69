/*
 * Binds AbstractAppResponse to String and adds two totals that are held as strings. The totals are
 * not parsed here, so any sum or comparison needs a conversion first and must handle null.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class TeacherCountData extends AbstractAppResponse<String> {
    /**
     * The i_ prefix does not make this an int; it is a String and stays null until set.
     */
    private String i_total_teacher_atten_count;
    private String i_total_teacher_no_atten_count;

    public String getI_total_teacher_atten_count() {
        return i_total_teacher_atten_count;
    }

    public void setI_total_teacher_atten_count(String i_total_teacher_atten_count) {
        this.i_total_teacher_atten_count = i_total_teacher_atten_count;
    }

    public String getI_total_teacher_no_atten_count() {
        return i_total_teacher_no_atten_count;
    }

    public void setI_total_teacher_no_atten_count(String i_total_teacher_no_atten_count) {
        this.i_total_teacher_no_atten_count = i_total_teacher_no_atten_count;
    }
}
