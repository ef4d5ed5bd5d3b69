/*
 * Response typed on SchoolBusBean that also carries an int openBus flag, 0 unless set.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SchoolBusData extends AbstractAppResponse<SchoolBusBean> {
    private int openBus;

    public int getOpenBus() {
        return openBus;
    }

    public void setOpenBus(int openBus) {
        this.openBus = openBus;
    }
}
