/*
 * Serializable approval-status record holding ids for the record, the login, the user, the
 * application, the school, the approval and the approver, plus an application type, an approval
 * date, a suggestion, a result code, an approver name, a sort value and an isapproval flag. Every
 * field is a wrapper type, a String or a Date, so any field that was never set reads null,
 * including the id. The class holds no logic of its own: each getter returns its field as stored
 * and each setter overwrites it, with no validation and no link kept between the related id
 * fields.
 */
package com.telvorix.educationinformation.bean.data;

import java.util.Date;

public class Approvalstatus implements java.io.Serializable {

    /**
                           ID 主键
     */
    private Integer id;

    /**
     * loginId and userId are separate fields that are set independently; nothing in this class
     * keeps them consistent.
     */
    private Integer loginId;


    public Integer getLoginId() {
        return loginId;
    }

    public void setLoginId(Integer loginId) {
        this.loginId = loginId;
    }


    /**
     * Null until set; no check ties it to applyType.
     */
    private Integer applyid;

    /**
     * 申请类型
     */
    private Integer applyType;

    public Integer getApplyType() {
        return applyType;
    }

    public void setApplyType(Integer applyType) {
        this.applyType = applyType;
    }


    public Integer getApplyid() {
        return applyid;
    }

    public void setApplyid(Integer applyid) {
        this.applyid = applyid;
    }

    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 所属学校
     */
    private Integer schoolId;

    /**
     * 外键
     */
    private Integer approvalid;

    /**
     * 审批日期
     */
    private Date approvaltime;

    /**
     * 审批意见
     */
    private String suggest;

    /**
     * 审批结果
     */
    private Integer result;

    /**
     * 审批人ID
     */
    private Integer approvalerid;

    /**
     * 审批人
     */
    private String approvaler;

    /**
     * 序号
     */
    private Integer sort;

    /**
     * Null for a record whose id was never assigned.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getApprovalid() {
        return approvalid;
    }

    public void setApprovalid(Integer approvalid) {
        this.approvalid = approvalid;
    }

    /**
     * Returns the stored Date object itself, so mutating it through the result changes this
     * record.
     */
    public Date getApprovaltime() {
        return approvaltime;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that object show up
     * here.
     */
    public void setApprovaltime(Date approvaltime) {
        this.approvaltime = approvaltime;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getApprovalerid() {
        return approvalerid;
    }

    public void setApprovalerid(Integer approvalerid) {
        this.approvalerid = approvalerid;
    }

    public String getApprovaler() {
        return approvaler;
    }

    public void setApprovaler(String approvaler) {
        this.approvaler = approvaler;
    }

    public Integer getSort() {
        return sort;
    }

    /**
     * Null is accepted. Any ordering done elsewhere by sort must handle a null value.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * 审批界面是否可以点击
     */
    private Integer isapproval;

    public Integer getIsapproval() {
        return isapproval;
    }

    public void setIsapproval(Integer isapproval) {
        this.isapproval = isapproval;
    }
}
