/*
 * Response carrying String entries; the Integer constructor sets only the return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 类描述：字符串返回值<br/>
 */
public class StringAppData extends AbstractAppResponse<String> {

    public StringAppData() {
    }

    public StringAppData(Integer integer) {
        setRtnCode(integer);
    }

    /**
     * Drops null, creates the list lazily on the first kept value and appends in call order,
     * keeping duplicates.
     */
    public void addResult(String data) {
        if (data == null)
            return;
        if (this.getRtnData() == null) {
            this.setRtnData(new ArrayList<>());
        }
        this.getRtnData().add(data);
    }

}
