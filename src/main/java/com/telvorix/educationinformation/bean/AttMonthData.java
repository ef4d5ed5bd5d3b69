package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * One month of attendance: the days attended and the days on leave, as "yyyy-MM-dd".
 */
public class AttMonthData {
    private List<String> attendanceDate;
    private List<String> cardyesDate;

    public List<String> getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(List<String> attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public List<String> getCardyesDate() {
        return cardyesDate;
    }

    public void setCardyesDate(List<String> cardyesDate) {
        this.cardyesDate = cardyesDate;
    }
}
