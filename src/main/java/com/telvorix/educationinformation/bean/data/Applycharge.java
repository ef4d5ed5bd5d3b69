package com.telvorix.educationinformation.bean.data;

/**
 * A charge application record. Every field is a wrapper or a String, so any unset field reads
 * null.
 */
public class Applycharge implements java.io.Serializable {


    /**
     * ID
     */
    private Integer applyid;

    /**
     * 申请主题
     */
    private String reason;




    /**
     * 本次申请费用
     */
    private Double applyfee;

    /**
     * 消费清单
     */
    private String expends;

    /**
     * Returns the Double as stored, so a fee that was never set reads null. Example: after
     * setApplyfee(12.5) this returns 12.5.
     */
    public Double getApplyfee() {
        return applyfee;
    }

    /**
     * Null is accepted and stored as is; getApplyfee then returns null.
     */
    public void setApplyfee(Double applyfee) {
        this.applyfee = applyfee;
    }

    /**
     * 消费图片凭证
     */
    private String photopah;

    /**
     * 申请人ID
     */
    private Integer applyerid;

    /**
     * 登记人
     */
    private String applyername;

    /**
     * 申请人角色
     */
    private Integer applyerrole;

    /**
     * 学校Id
     */
    private Integer schoolid;

    /**
     * 申请时间
     */
    private String applytime;

    /**
     * 审核状态
     */
    private Integer approvalstatus;


    /**
                           返回 ID
     *
                           @return id ID
     */
    public Integer getApplyid() {
        return applyid;
    }

    /**
                           设置 ID
     *
                           @param applyid ID
     */
    public void setApplyid(Integer applyid) {
        this.applyid = applyid;
    }

    /**
                           返回 申请主题
     *
                           @return reason 申请主题
     */
    public String getReason() {
        return reason;
    }

    /**
                           设置 申请主题
     *
                           @param reason 申请主题
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
                           返回 消费清单
     *
                           @return expends 消费清单
     */
    public String getExpends() {
        return expends;
    }

    /**
                           设置 消费清单
     *
                           @param expends 消费清单
     */
    public void setExpends(String expends) {
        // expends is free text, and nothing here ties it to applyfee.
        this.expends = expends;
    }

    /**
                           返回 消费图片凭证
     *
                           @return photopah 消费图片凭证
     */
    public String getPhotopah() {
        return photopah;
    }

    /**
                           设置 消费图片凭证
     *
                           @param photopah 消费图片凭证
     */
    public void setPhotopah(String photopah) {
        // photopah is a single String; no splitting or validation happens here.
        this.photopah = photopah;
    }

    /**
                           返回 申请人ID
     *
                           @return applyerid 申请人ID
     */
    public Integer getApplyerid() {
        return applyerid;
    }

    /**
                           设置 申请人ID
     *
                           @param applyerid 申请人ID
     */
    public void setApplyerid(Integer applyerid) {
        this.applyerid = applyerid;
    }

    /**
                           返回 登记人
     *
                           @return applyername 登记人
     */
    public String getApplyername() {
        return applyername;
    }

    /**
                           设置 登记人
     *
                           @param applyername 登记人
     */
    public void setApplyername(String applyername) {
        this.applyername = applyername;
    }

    /**
                           返回 申请人角色
     *
                           @return applyerrole 申请人角色
     */
    public Integer getApplyerrole() {
        return applyerrole;
    }

    /**
                           设置 申请人角色
     *
                           @param applyerrole 申请人角色
     */
    public void setApplyerrole(Integer applyerrole) {
        this.applyerrole = applyerrole;
    }

    /**
                           返回 学校Id
     *
                           @return schoolid 学校Id
     */
    public Integer getSchoolid() {
        return schoolid;
    }

    /**
                           设置 学校Id
     *
                           @param schoolid 学校Id
     */
    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }

    /**
                           返回 申请时间
     *
                           @return applytime 申请时间
     */
    public String getApplytime() {
        return applytime;
    }

    /**
                           设置 申请时间
     *
                           @param applytime 申请时间
     */
    public void setApplytime(String applytime) {
        // applytime is kept as a String, with no date parsing or format check.
        this.applytime = applytime;
    }

    /**
                           返回 审核状态
     *
                           @return approvalstatus 审核状态
     */
    public Integer getApprovalstatus() {
        return approvalstatus;
    }

    /**
                           设置 审核状态
     *
                           @param approvalstatus 审核状态
     */
    public void setApprovalstatus(Integer approvalstatus) {
        // Any Integer, null included, is accepted; no range of status values is enforced here.
        this.approvalstatus = approvalstatus;
    }
}
