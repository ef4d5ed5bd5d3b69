/*
 * Response bean listing SafeManageTypeBean items.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class SafeManangeTypeData extends AbstractAppResponse<SafeManageTypeBean> {

    public SafeManangeTypeData(){
        super();
    }

    public SafeManangeTypeData(Integer rtnCode) {
        setRtnCode(rtnCode);
    }

    /**
     * Drops null data and creates the list on first use, so an empty result leaves getRtnData
     * null.
     */
    public void addResult(SafeManageTypeBean data) {
        if (data != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<SafeManageTypeBean>());
            }
            getRtnData().add(data);
        }
    }

}
