/*
 * Profit-share response envelope of value/text items, filled through addResult, which creates the
 * list on the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ValueTextBean;

import java.util.ArrayList;

/**
 *我的分成 返回数据
 */
public class MyProfitData extends AbstractAppResponse<ValueTextBean> {

    public MyProfitData() {
        super();
    }

    public MyProfitData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null item is skipped, leaving rtnData as it was.
     */
    public void addResult(ValueTextBean response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<ValueTextBean>());
            }
            getRtnData().add(response);
        }
    }
}
