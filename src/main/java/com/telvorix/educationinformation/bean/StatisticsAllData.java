/*
 * Pairs a boxed total with a list of StatisticsData entries, and nothing recomputes sum from the
 * list.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

public class StatisticsAllData {

    private Integer sum;

    private List<StatisticsData> statisticsData;

    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    /**
     * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
     * explicit empty constructor keeps new StatisticsAllData() available, leaving both fields
     * null.
     */
    public StatisticsAllData() {
    }

    public List<StatisticsData> getStatisticsData() {
        return statisticsData;
    }

    public void setStatisticsData(List<StatisticsData> statisticsData) {
        this.statisticsData = statisticsData;
    }

    public StatisticsAllData(Integer sum, List<StatisticsData> statisticsData) {
        this.sum = sum;
        this.statisticsData = statisticsData;
    }

    @Override
    public String toString() {
        return "StatisticsAllData [sum=" + sum +", statisticsData=" + statisticsData + "]";
    }

}
