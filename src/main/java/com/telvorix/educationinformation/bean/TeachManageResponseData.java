/*
 * Binds AbstractAppResponse to TeachManageData and adds a constructor that sets only the return
 * code, plus addResult.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 教导任务
 */
public class TeachManageResponseData extends
        AbstractAppResponse<TeachManageData> {

    public TeachManageResponseData() {
    }

    public TeachManageResponseData(Integer rtnCode) {
        setRtnCode(rtnCode);
    }

    /**
     * A null item is dropped, duplicates are not checked, and an ArrayList is created through
     * setRtnData only when none is present.
     */
    public void addResult(TeachManageData teachManageData) {
        if (teachManageData != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<TeachManageData>());
            }
            getRtnData().add(teachManageData);
        }
    }

}
