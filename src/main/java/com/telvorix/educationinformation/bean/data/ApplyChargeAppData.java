/*
 * Charge-application response envelope that fills its list through addResult, creating the list on
 * the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.ArrayList;

public class ApplyChargeAppData extends AbstractAppResponse<ApplyChargeData> {
    public ApplyChargeAppData() {
        super();
    }

    public ApplyChargeAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null item is skipped; rtnData stays null until a non-null item arrives.
     */
    public void addResult(ApplyChargeData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<ApplyChargeData>());
            }
            getRtnData().add(response);
        }
    }
}
