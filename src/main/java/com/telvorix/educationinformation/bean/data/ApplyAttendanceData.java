/*
 * Attendance application extended with a current status string, an approval id and a list of
 * approval-status entries for display.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.List;

public class ApplyAttendanceData extends Applyattendance {
    private String curStatus;

    /**
     * Primitive int, so an unset approval id reads 0, not null.
     */
    private int approvalId;

    public String getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(String curStatus) {
        this.curStatus = curStatus;
    }

    public int getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(int approvalId) {
        this.approvalId = approvalId;
    }

    /**
     * Stored by reference with no copy; null until set.
     */
    private List<ApprovalStatusData> status;

    public List<ApprovalStatusData> getStatus() {
        return status;
    }

    public void setStatus(List<ApprovalStatusData> status) {
        this.status = status;
    }


}
