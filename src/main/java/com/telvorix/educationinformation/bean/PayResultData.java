/*
 * A response wrapper over PayReusltBean results. The one-argument constructor sets only the return
 * code, and addResult skips null and creates the list before the first append.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class PayResultData extends AbstractAppResponse<PayReusltBean> {

    public PayResultData() {
    }

    public PayResultData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    public void addResult(PayReusltBean o) {

        if (o == null) {
            return;
        }

        if (getRtnData() == null) {
            setRtnData(new ArrayList<PayReusltBean>());
        }

        getRtnData().add(o);

    }

}
