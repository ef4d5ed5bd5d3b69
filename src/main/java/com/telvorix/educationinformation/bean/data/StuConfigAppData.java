/*
 * Response wrapper holding Studentattendanceconfig entries, with an optional return code and an
 * append method for building the data list.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.Studentattendanceconfig;

import java.util.ArrayList;

public class StuConfigAppData extends AbstractAppResponse<Studentattendanceconfig> {

    public StuConfigAppData() {

    }

    public StuConfigAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null configs are silently dropped, and the first accepted entry creates the list, so an
     * unused response still has null data.
     */
    public void addResult(Studentattendanceconfig data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<Studentattendanceconfig>());
            getRtnData().add(data);
        }
    }
}
