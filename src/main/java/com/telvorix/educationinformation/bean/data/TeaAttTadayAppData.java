/*
 * Response wrapper for TeaAttTadayData records, built with or without a return code and filled
 * through addResult.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.TeaAttTadayData;

import java.util.ArrayList;

public class TeaAttTadayAppData extends AbstractAppResponse<TeaAttTadayData> {

    public TeaAttTadayAppData() {

    }

    public TeaAttTadayAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null records are not added, and the list is created only once a non-null record comes in, so
     * data stays null until then.
     */
    public void addResult(TeaAttTadayData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<TeaAttTadayData>());
            getRtnData().add(data);
        }
    }
}
