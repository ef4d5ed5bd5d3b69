package com.telvorix.educationinformation.bean;

/**
 * One punch of a teacher on a day: time, state (1 normal) and type (0 punch, 1 sign-in, 2 sign-out).
 */
public class TeaAttTadayData {
    private String cardTime;
    private int state;
    private Integer type;

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
