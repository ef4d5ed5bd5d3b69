/*
 * Charge application extended with a login id, an approval id and a list of approver records. All
 * three are wrapper or list types, so each reads null until set.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.List;

public class ApplyChargeForm extends Applycharge {
    /**
     * 登入ID
     */
    private Integer loginId;

    /**
     * Null when never set, since the field is a boxed Integer.
     */
    public Integer getLoginId() {
        return loginId;
    }

    public void setLoginId(Integer loginId) {
        this.loginId = loginId;
    }


    /**
     * 外键
     */
    private Integer approvalid;

    /**
     * 审批人
     */
    private List<Approvalstatus> approvalers;

    public Integer getApprovalid() {
        return approvalid;
    }

    public void setApprovalid(Integer approvalid) {
        this.approvalid = approvalid;
    }

    /**
     * Returns the stored list itself, so changes through it change this form.
     */
    public List<Approvalstatus> getApprovalers() {
        return approvalers;
    }

    public void setApprovalers(List<Approvalstatus> approvalers) {
        this.approvalers = approvalers;
    }
}
