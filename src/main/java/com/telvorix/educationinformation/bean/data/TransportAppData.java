/*
 * Response wrapper for TransportData entries, constructed empty or with a return code and filled
 * one entry at a time.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.TransportData;

import java.util.ArrayList;

public class TransportAppData extends AbstractAppResponse<TransportData> {

    public TransportAppData() {

    }

    public TransportAppData(Integer code) {
        setRtnCode(code);
    }

    /**
     * A null entry is discarded, and the list exists only after the first non-null entry, so empty
     * responses carry null data.
     */
    public void addResult(TransportData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<TransportData>());
            getRtnData().add(data);
        }
    }
}
