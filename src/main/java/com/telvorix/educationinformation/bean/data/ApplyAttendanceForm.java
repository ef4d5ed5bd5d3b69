/*
 * Attendance application extended with an approval id and a list of approver records, used as
 * input rather than as a response item.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.List;

public class ApplyAttendanceForm extends Applyattendance {
    /**
     * Boxed Integer, so an unset value reads null.
     */
    private Integer approvalid;
    private List<Approvalstatus> approvalers;

    public Integer getApprovalid() {
        return approvalid;
    }

    public void setApprovalid(Integer approvalid) {
        this.approvalid = approvalid;
    }

    public List<Approvalstatus> getApprovalers() {
        return approvalers;
    }

    public void setApprovalers(List<Approvalstatus> approvalers) {
        this.approvalers = approvalers;
    }
}
