/*
 * Response carrying StudentData entries; the Integer constructor sets only the return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class StudentAppData extends AbstractAppResponse<StudentData> {

    public StudentAppData() {
    }

    public StudentAppData(Integer integer) {
        setRtnCode(integer);
    }

    /**
     * Skips null, lazily creates the list, then appends in call order.
     */
    public void addResult(StudentData data) {
        if (data == null)
            return;
        if (this.getRtnData() == null) {
            this.setRtnData(new ArrayList<>());
        }
        this.getRtnData().add(data);
    }

}
