/*
 * Wraps a list of SchoolBusSignStuBean records under retroactiveDatas; it does not extend
 * AbstractAppResponse, and the list is null until set.
 */
package com.telvorix.educationinformation.bean.park;

import java.util.List;

public class SchoolBusSignStuData {
    private List<SchoolBusSignStuBean> retroactiveDatas;

    public List<SchoolBusSignStuBean> getRetroactiveDatas() {
        return retroactiveDatas;
    }

    public void setRetroactiveDatas(List<SchoolBusSignStuBean> retroactiveDatas) {
        this.retroactiveDatas = retroactiveDatas;
    }
}
