/*
 * Response wrapper holding NoticeItemData entries, with a return code that can be set at
 * construction.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.NoticeItemData;

import java.util.ArrayList;

public class NoticeAppData extends AbstractAppResponse<NoticeItemData> {
    public NoticeAppData() {
    }

    public NoticeAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * A null argument is ignored, and the list is created only on the first non-null add, so an
     * empty response keeps null data.
     */
    public void addResult(NoticeItemData newMessageBean) {
        if (null != newMessageBean) {
            if (null == getRtnData())
                setRtnData(new ArrayList<NoticeItemData>());
            getRtnData().add(newMessageBean);
        }
    }

}
