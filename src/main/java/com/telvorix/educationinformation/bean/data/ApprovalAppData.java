/*
 * Approval response envelope that builds its list through addResult and creates the list on the
 * first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.ArrayList;

public class ApprovalAppData extends AbstractAppResponse<ApprovalData> {
    public ApprovalAppData() {
        super();
    }

    public ApprovalAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    public void addResult(ApprovalData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<ApprovalData>());
            }
            getRtnData().add(response);
        }
    }
}
