/*
 * Response wrapper holding UpdateData entries, with an optional return code and an append helper.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.UpdateData;

import java.util.ArrayList;

public class UpdateAppData extends AbstractAppResponse<UpdateData> {

    public UpdateAppData() {

    }

    public UpdateAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null data is ignored, and the list is lazily created before the first real append.
     */
    public void addResult(UpdateData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<UpdateData>());
            getRtnData().add(data);
        }
    }
}
