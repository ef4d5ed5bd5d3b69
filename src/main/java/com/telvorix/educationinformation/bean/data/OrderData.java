/*
 * Response wrapper that collects OrderPersonBean entries one at a time through addResult,
 * optionally starting from a return code.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.OrderPersonBean;

import java.util.ArrayList;

public class OrderData extends AbstractAppResponse<OrderPersonBean> {

    public OrderData() {

    }

    public OrderData(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null entries are dropped, and the backing ArrayList is made on first use.
     */
    public void addResult(OrderPersonBean data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<OrderPersonBean>());
            getRtnData().add(data);
        }
    }
}
