/*
 * Reply object that carries a return code plus a list of UserAttrData items, inherited from
 * AbstractAppResponse; results are appended one at a time through addResult.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class ArchivesInfoData extends AbstractAppResponse<UserAttrData> {

    public ArchivesInfoData() {
        super();
    }

    // 当返回一个错误信息的时候
    public ArchivesInfoData(Integer errorCode) {
        setRtnCode(errorCode);
    }

    /**
     * Skips null; builds a new list only when getRtnData returns null, so items from earlier calls
     * are kept and new ones go after them.
     */
    public void addResult(UserAttrData result) {
        if (result != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<>());
            }
            getRtnData().add(result);
        }
    }

    @Override
    public String toString() {
        return "AppData [getRtnCode()=" + getRtnCode() + ", getRtnData()="
                + getRtnData() + ", getResult()=" + getResult()
                + ", getTotal()=" + getTotal() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }
}
