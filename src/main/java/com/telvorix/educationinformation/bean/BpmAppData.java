/*
 * Reply object carrying a return code and a list of BpmRunning items, with an error-code
 * constructor.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class BpmAppData extends AbstractAppResponse<BpmRunning> {

    public BpmAppData() {
        super();
    }

    // 当返回一个错误信息的时候
    public BpmAppData(Integer errorCode) {
        setRtnCode(errorCode);
    }

    /**
     * Null results are dropped; the list is created on first use.
     */
    public void addResult(BpmRunning result) {
        if (result != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<>());
            }
            getRtnData().add(result);
        }
    }

}
