/*
 * Binds AbstractAppResponse to FlowerTaskBean and adds a rank string, counts and a weekTasks list
 * of the same bean type. weekFlowerNum and weekRank are typed Object, so whatever is stored there,
 * a number, a string or null, is kept as is and callers must check its type before use.
 * WorkFlowerData holds the same two names as int.
 */
package com.telvorix.educationinformation.bean.requestbean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class FlowerTaskData extends AbstractAppResponse<FlowerTaskBean> {

    private String percentRank;
    /**
     * The field is named getNum, so its getter becomes getGetNum.
     */
    private int getNum;
    private int overplus;
    private Object weekFlowerNum;
    private Object weekRank;
    private int totalFlowerNum;
    /**
     * The getter returns this list reference as it was set, without a copy.
     */
    private List<FlowerTaskBean> weekTasks;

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

    public Object getWeekFlowerNum() {
        return weekFlowerNum;
    }

    public void setWeekFlowerNum(Object weekFlowerNum) {
        this.weekFlowerNum = weekFlowerNum;
    }

    public Object getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(Object weekRank) {
        this.weekRank = weekRank;
    }

    public int getTotalFlowerNum() {
        return totalFlowerNum;
    }

    public void setTotalFlowerNum(int totalFlowerNum) {
        this.totalFlowerNum = totalFlowerNum;
    }

    public List<FlowerTaskBean> getWeekTasks() {
        return weekTasks;
    }

    public void setWeekTasks(List<FlowerTaskBean> weekTasks) {
        this.weekTasks = weekTasks;
    }
}
