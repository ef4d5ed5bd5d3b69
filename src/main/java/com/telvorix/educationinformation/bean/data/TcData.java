/*
 * Response wrapper for TcBean items, with an optional return code and incremental appends.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.TcBean;

import java.util.ArrayList;

public class TcData extends AbstractAppResponse<TcBean> {

    public TcData() {
    }

    public TcData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null items are ignored, and the list is instantiated lazily on the first accepted item.
     */
    public void addResult(TcBean data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<TcBean>());
            getRtnData().add(data);
        }
    }
}
