/*
 * Mutable, serializable holder for one SMS notice: sender identity and photo, text content, a time
 * string, several int flags and attached CPhotoBean items, each behind a plain getter and setter
 * with no checks. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and adding or removing fields changes the identity of previously serialized instances.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.find.CPhotoBean;

import java.io.Serializable;
import java.util.List;

public class SmsNoticeBean implements Serializable{
    private int dynamicid;
    private int type;
    private int senderId;
    private int senderRefId;
    private String sender;
    private String senderPhoto;
    private String content;
    /**
     * Kept as a String, so no date parsing or format checking happens here; whatever text is set
     * comes back unchanged.
     */
    private String stime;
    /**
     * The is-prefixed flags are primitive ints, so a record whose source omits them reads as 0
     * rather than null.
     */
    private int isSms;
    private int senderUserType;//sender的账号身份
    private int isTiming;
    private int isCancelTiming;
    private int isRecord;
    private int recordNum;
    /**
     * A single CPhotoBean held apart from the res list; nothing here ties recordNum to either of
     * them.
     */
    private CPhotoBean record;
    private List<CPhotoBean> res;

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getSenderRefId() {
        return senderRefId;
    }

    public void setSenderRefId(int senderRefId) {
        this.senderRefId = senderRefId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public void setSenderPhoto(String senderPhoto) {
        this.senderPhoto = senderPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public int getIsSms() {
        return isSms;
    }

    public void setIsSms(int isSms) {
        this.isSms = isSms;
    }

    public int getSenderUserType() {
        return senderUserType;
    }

    public void setSenderUserType(int senderUserType) {
        this.senderUserType = senderUserType;
    }

    public int getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(int isTiming) {
        this.isTiming = isTiming;
    }

    /**
     * The accessors for isCancelTiming are named IsCancelTimingSms, so JavaBeans mapping sees a
     * property isCancelTimingSms while field-based mapping sees isCancelTiming.
     */
    public int getIsCancelTimingSms() {
        return isCancelTiming;
    }

    public void setIsCancelTimingSms(int isCancelTiming) {
        this.isCancelTiming = isCancelTiming;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public CPhotoBean getRecord() {
        return record;
    }

    public void setRecord(CPhotoBean record) {
        this.record = record;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show in this bean; it
     * is null until setRes is called.
     */
    public List<CPhotoBean> getRes() {
        return res;
    }

    public void setRes(List<CPhotoBean> res) {
        this.res = res;
    }
}
