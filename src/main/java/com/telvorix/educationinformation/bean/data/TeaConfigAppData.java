/*
 * Response wrapper collecting TeaConfigData entries, optionally seeded with a return code when
 * constructed.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.TeaConfigData;

import java.util.ArrayList;

public class TeaConfigAppData extends AbstractAppResponse<TeaConfigData> {

    public TeaConfigAppData() {

    }

    public TeaConfigAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Skips null input, creates the list on first use, and then appends in call order.
     */
    public void addResult(TeaConfigData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<TeaConfigData>());
            getRtnData().add(data);
        }
    }
}
