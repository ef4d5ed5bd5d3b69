/*
 * Response wrapper collecting SchoolDeptData entries, optionally seeded with a return code at
 * construction.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.SchoolDeptData;

import java.util.ArrayList;

public class SchoolDeptResponse extends AbstractAppResponse<SchoolDeptData> {

    public SchoolDeptResponse() {
    }

    public SchoolDeptResponse(Integer code) {
        setRtnCode(code);
    }

    /**
     * Null departments are skipped, and the first non-null one triggers creation of the list, so
     * data is null until then.
     */
    public void addResult(SchoolDeptData data) {
        if (null != data) {
            if (null == getRtnData())
                setRtnData(new ArrayList<SchoolDeptData>());
            getRtnData().add(data);
        }
    }
}
