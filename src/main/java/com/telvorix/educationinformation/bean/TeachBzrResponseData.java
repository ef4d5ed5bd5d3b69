/*
 * Binds AbstractAppResponse to TeachManageBzr, adding a return-code constructor and addResult for
 * appending items.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 教导任务
 */
public class TeachBzrResponseData extends
        AbstractAppResponse<TeachManageBzr> {

    public TeachBzrResponseData() {
    }

    public TeachBzrResponseData(Integer rtnCode) {
        setRtnCode(rtnCode);
    }

    /**
     * A null item is skipped; the first non-null item installs a new ArrayList when getRtnData
     * returns null.
     */
    public void addResult(TeachManageBzr teachManageData) {
        if (teachManageData != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<TeachManageBzr>());
            }
            getRtnData().add(teachManageData);
        }
    }

}
