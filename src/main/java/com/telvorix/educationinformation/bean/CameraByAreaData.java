/*
 * Response wrapper whose payload list holds CameraByAreaBean items; it is built empty or with a
 * return code and filled one item at a time.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class CameraByAreaData extends AbstractAppResponse<CameraByAreaBean> {
    public CameraByAreaData() {
        super();
    }

    public CameraByAreaData(Integer errCode) {
        this.setRtnCode(errCode);
    }

    /**
     * Ignores null; if the payload list is still null it first creates an ArrayList, so adding the
     * first item never hits a null list.
     */
    public void addResult(CameraByAreaBean result) {
        if( null != result){
            if( getRtnData() == null ){
                this.setRtnData(new ArrayList<CameraByAreaBean>());
            }
            getRtnData().add(result);
        }
    }
}
