/*
 * Binds AbstractAppResponse to TeachManageWeekContent and adds a return-code constructor and an
 * append method.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class TeachManageWeekResponseData extends AbstractAppResponse<TeachManageWeekContent> {


    public TeachManageWeekResponseData() {
    }

    public TeachManageWeekResponseData(Integer rtnCode) {
        this.setRtnCode(rtnCode);
    }

    /**
     * A null sresult is ignored; otherwise an ArrayList is installed when getRtnData is null, and
     * the item is appended with no duplicate check.
     */
    public void addResult(TeachManageWeekContent sresult) {
        if (sresult != null) {
            if (this.getRtnData() == null) {
                this.setRtnData(new ArrayList<TeachManageWeekContent>());
            }
            this.getRtnData().add(sresult);
        }
    }
}
