/*
 * Response wrapper whose payload is a list of ClassCommonData class entries, built empty or with a
 * return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class ClassDateResponseData extends AbstractAppResponse<ClassCommonData> {
    public ClassDateResponseData() {
        super();
    }

    public ClassDateResponseData(Integer errCode) {
        this.setRtnCode(errCode);
    }

    /**
     * Skips null; on the first real entry it creates the ArrayList and then appends, so entries
     * keep the order they were added in.
     */
    public void addResult(ClassCommonData result) {
        if( null != result){
            if( getRtnData() == null ){
                this.setRtnData(new ArrayList<ClassCommonData>());
            }
            getRtnData().add(result);
        }
    }
}
