/*
 * Attendance-configuration response envelope that fills its list through addResult, creating the
 * list on the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.AttConfigData;

import java.util.ArrayList;

public class AttConfigAppData extends AbstractAppResponse<AttConfigData> {
    public AttConfigAppData() {
        super();
    }

    public AttConfigAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * Skips null items, and appends the others in call order.
     */
    public void addResult(AttConfigData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<AttConfigData>());
            }
            getRtnData().add(response);
        }
    }
}
