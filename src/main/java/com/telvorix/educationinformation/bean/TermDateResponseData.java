/*
 * Binds AbstractAppResponse to TermDateData, adding a return-code constructor and addResult.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class TermDateResponseData extends AbstractAppResponse<TermDateData> {


    public TermDateResponseData() {
    }

    public TermDateResponseData(Integer rtnCode) {
        this.setRtnCode(rtnCode);
    }

    /**
     * Skips a null sresult; otherwise it appends the item, first installing a new ArrayList when
     * getRtnData returns null.
     */
    public void addResult(TermDateData sresult) {
        if (sresult != null) {
            if (this.getRtnData() == null) {
                this.setRtnData(new ArrayList<TermDateData>());
            }
            this.getRtnData().add(sresult);
        }
    }
}
