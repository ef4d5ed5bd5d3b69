/*
 * Monthly-attendance response envelope that fills its list through addResult, creating the list on
 * the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.AttMonthData;

import java.util.ArrayList;

public class AttMonthAppData extends AbstractAppResponse<AttMonthData> {
    public AttMonthAppData() {
        super();
    }

    public AttMonthAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null response leaves the list untouched, or absent if it was never created.
     */
    public void addResult(AttMonthData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<AttMonthData>());
            }
            getRtnData().add(response);
        }
    }
}
