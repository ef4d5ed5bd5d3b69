/*
 * Charge application extended with an approval id, a current status string and a list of
 * approval-status entries.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.List;

public class ApplyChargeData extends  Applycharge {
    /**
     * Primitive int that defaults to 0. Unlike the Integer fields of the parent, it can never read
     * null.
     */
    private int approvalId;

    private String curStatus;

    public int getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(int approvalId) {
        this.approvalId = approvalId;
    }

    public String getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(String curStatus) {
        this.curStatus = curStatus;
    }

    private List<ApprovalStatusData> status;

    public List<ApprovalStatusData> getStatus() {
        return status;
    }

    public void setStatus(List<ApprovalStatusData> status) {
        this.status = status;
    }

}
