package com.telvorix.educationinformation.bean.park;

/**
 * One day of a month of attendance: its label, date (yyyy-MM-dd) and state.
 */
public class StudentAttenStateBean {
    private String day;
    private String v_date;
    private int i_state;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getV_date() {
        return v_date;
    }

    public void setV_date(String v_date) {
        this.v_date = v_date;
    }

    public int getI_state() {
        return i_state;
    }

    public void setI_state(int i_state) {
        this.i_state = i_state;
    }

    /**
     * The date: a calendar grid reads a tapped cell's date from it (blank for padding cells).
     */
    @Override
    public String toString() {
        return v_date == null ? "" : v_date;
    }
}
