/*
 * Response typed on SchoolBusPositionBean that adds a schoolPosition string, stored as given.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SchoolBusPositionData extends AbstractAppResponse<SchoolBusPositionBean> {
    /**
     * No parsing or checking happens here; the string is null until set.
     */
    private String schoolPosition;

    public String getSchoolPosition() {
        return schoolPosition;
    }

    public void setSchoolPosition(String schoolPosition) {
        this.schoolPosition = schoolPosition;
    }
}
