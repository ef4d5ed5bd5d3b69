/*
 * Response bean whose data list holds RegistFaceStateBean items.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class RegistFaceStateData extends AbstractAppResponse<RegistFaceStateBean> {

    public RegistFaceStateData() {
        super();
    }

    public RegistFaceStateData(Integer rtnCode) {
        setRtnCode(rtnCode);
    }

    /**
     * Ignores null items and creates the ArrayList on the first non-null add, so the list stays
     * null until something is added.
     */
    public void addResult(RegistFaceStateBean RegistFaceStateBean) {
        if (RegistFaceStateBean != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<RegistFaceStateBean>());
            }
            getRtnData().add(RegistFaceStateBean);
        }
    }
}
