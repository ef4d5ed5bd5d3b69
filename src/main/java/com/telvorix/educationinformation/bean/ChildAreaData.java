/*
 * Response wrapper carrying a list of ChildAreaBySchool entries, built empty or with a return
 * code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class ChildAreaData extends AbstractAppResponse<ChildAreaBySchool> {
    public ChildAreaData() {
        super();
    }

    public ChildAreaData(Integer errCode) {
        this.setRtnCode(errCode);
    }

    /**
     * A null argument changes nothing; otherwise the list is created on first use and the entry is
     * appended, so entries keep insertion order.
     */
    public void addResult(ChildAreaBySchool result) {
        if( null != result){
            if( getRtnData() == null ){
                this.setRtnData(new ArrayList<ChildAreaBySchool>());
            }
            getRtnData().add(result);
        }
    }



}
