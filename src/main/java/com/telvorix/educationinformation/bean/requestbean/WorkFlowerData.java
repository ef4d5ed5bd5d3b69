/*
 * Binds AbstractAppResponse to WorkFlowerBean and adds a rank string and four int counters. Unlike
 * FlowerTaskData, weekFlowerNum and weekRank are int here, so a missing value reads as 0 and
 * cannot be null.
 */
package com.telvorix.educationinformation.bean.requestbean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class WorkFlowerData extends AbstractAppResponse<WorkFlowerBean> {

    /**
     * percentRank is kept as a string, so any percent sign or number format comes from whoever
     * sets it.
     */
    private String percentRank;
    /**
     * The field is named getNum, so its getter becomes getGetNum.
     */
    private int getNum;
    private int overplus;
    private int weekFlowerNum;
    private int weekRank;

    public String getPercentRank() {
        return percentRank;
    }

    public void setPercentRank(String percentRank) {
        this.percentRank = percentRank;
    }

    public int getGetNum() {
        return getNum;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public int getOverplus() {
        return overplus;
    }

    public void setOverplus(int overplus) {
        this.overplus = overplus;
    }

    public int getWeekFlowerNum() {
        return weekFlowerNum;
    }

    public void setWeekFlowerNum(int weekFlowerNum) {
        this.weekFlowerNum = weekFlowerNum;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }
}
