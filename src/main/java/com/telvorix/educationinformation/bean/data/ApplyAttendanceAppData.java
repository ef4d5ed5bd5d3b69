/*
 * Attendance-application response envelope that fills its list through addResult, creating the
 * list on the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.ArrayList;

public class ApplyAttendanceAppData extends AbstractAppResponse<ApplyAttendanceData> {
    public ApplyAttendanceAppData() {
        super();
    }

    /**
     * Passing a null rtnCode throws NullPointerException on unboxing.
     */
    public ApplyAttendanceAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null response is ignored and later items keep their order of addition.
     */
    public void addResult(ApplyAttendanceData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<ApplyAttendanceData>());
            }
            getRtnData().add(response);
        }
    }
}
