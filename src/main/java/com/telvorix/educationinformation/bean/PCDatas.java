/*
 * A response wrapper over PCBean results. addResult ignores null and creates the result list on
 * first use, so adding a, null, b gives [a, b].
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class PCDatas extends AbstractAppResponse<PCBean> {

    public PCDatas() {
    }

    public PCDatas(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    public void addResult(PCBean o) {

        if (o == null) {
            return;
        }

        if (getRtnData() == null) {
            setRtnData(new ArrayList<PCBean>());
        }

        getRtnData().add(o);

    }
}
