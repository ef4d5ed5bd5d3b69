/*
 * Response wrapper whose payload is a list of DMTaskDetailInfo task details, built empty or with a
 * return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 任务详情实体类
 */
public class DMTaskDetailAppData extends AbstractAppResponse<DMTaskDetailInfo> {
    public DMTaskDetailAppData() {
        super();
    }

    public DMTaskDetailAppData(Integer errCode) {
        this.setRtnCode(errCode);
    }

    /**
     * Null is ignored; the list is created on the first non-null item, so adding never fails on a
     * missing list.
     */
    public void addResult(DMTaskDetailInfo result) {
        if( null != result){
            if( getRtnData() == null ){
                this.setRtnData(new ArrayList<DMTaskDetailInfo>());
            }
            getRtnData().add(result);
        }
    }

}
