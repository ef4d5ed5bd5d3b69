/*
 * Response type whose payload type is String, with five extra String fields for online and offline
 * amounts per day and per month plus an unpaid value. The class performs no arithmetic or parsing,
 * so the values keep whatever text format they arrive in.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class EducationPaymentData extends AbstractAppResponse<String> {

    /**
     * Each of these five fields is independent; setting one never changes another.
     */
    private String onlineDay;
    private String underlineDay;
    private String onlineMonth;
    private String underlineMonth;
    private String notPays;

    public String getOnlineDay() {
        return onlineDay;
    }

    public void setOnlineDay(String onlineDay) {
        this.onlineDay = onlineDay;
    }

    public String getUnderlineDay() {
        return underlineDay;
    }

    public void setUnderlineDay(String underlineDay) {
        this.underlineDay = underlineDay;
    }

    public String getOnlineMonth() {
        return onlineMonth;
    }

    public void setOnlineMonth(String onlineMonth) {
        this.onlineMonth = onlineMonth;
    }

    public String getUnderlineMonth() {
        return underlineMonth;
    }

    public void setUnderlineMonth(String underlineMonth) {
        this.underlineMonth = underlineMonth;
    }

    public String getNotPays() {
        return notPays;
    }

    public void setNotPays(String notPays) {
        this.notPays = notPays;
    }
}
