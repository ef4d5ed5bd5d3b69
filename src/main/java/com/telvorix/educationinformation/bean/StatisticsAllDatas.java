/*
 * Response carrying StatisticsAllData entries; the Integer constructor sets only the return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class StatisticsAllDatas extends AbstractAppResponse<StatisticsAllData> {

    public StatisticsAllDatas() {
    }

    public StatisticsAllDatas(Integer integer) {
        setRtnCode(integer);
    }

    /**
     * Skips null, creates the list on the first non-null add, then appends, so adding a, null and
     * b leaves a and b in that order.
     */
    public void addResult(StatisticsAllData data) {
        if (data == null)
            return;
        if (this.getRtnData() == null) {
            this.setRtnData(new ArrayList<>());
        }
        this.getRtnData().add(data);
    }

}
