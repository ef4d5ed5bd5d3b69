/*
 * Reply object carrying a return code and a list of String results, with an error-code
 * constructor.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class BpmCompTaskAppData extends AbstractAppResponse<String> {

    public BpmCompTaskAppData() {
        super();
    }

    public BpmCompTaskAppData(Integer errorCode) {
        setRtnCode(errorCode);
    }

    /**
     * Null strings are skipped; the list is created on first use.
     */
    public void addResult(String result) {
        if (result != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<>());
            }
            getRtnData().add(result);
        }
    }
}
