/*
 * Response wrapper for StuAttTadayData records, created empty or with a return code and filled
 * through addResult.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.StuAttTadayData;

import java.util.ArrayList;

public class StuAttTadayAppData extends AbstractAppResponse<StuAttTadayData> {

    public StuAttTadayAppData() {
    }

    public StuAttTadayAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * A null record leaves the response untouched, and otherwise the list is created on demand
     * before the append.
     */
    public void addResult(StuAttTadayData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<StuAttTadayData>());
            getRtnData().add(data);
        }
    }
}
