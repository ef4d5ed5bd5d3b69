/*
 * Response wrapper whose data is a list of Integer values added one at a time.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.ArrayList;

public class SendDsData extends AbstractAppResponse<Integer> {

    public SendDsData() {

    }

    public SendDsData(Integer code) {
        setRtnCode(code);
    }

    /**
     * A null Integer is skipped, not stored, and the list appears only after the first non-null
     * value.
     */
    public void addResult(Integer data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<Integer>());
            getRtnData().add(data);
        }
    }
}
