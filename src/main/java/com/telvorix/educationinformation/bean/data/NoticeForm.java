/*
 * Form object that extends NoticeItemData with school, sender, sender role, platform and recipient
 * fields. It has only plain getters and setters. The notice content itself comes from the parent
 * type, and these fields add who sends it, from where and to whom.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.NoticeItemData;

import java.util.List;

public class NoticeForm extends NoticeItemData {

    /**
     * schoolid, senderid, senderrole and platform are Integer wrappers, so each stays null until
     * its setter runs.
     */
    private Integer schoolid;

    private Integer senderid;

    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through getSendList.
     */
    private List<AddressListItemData> sendList;

    private Integer senderrole;

    private Integer platform;

    public Integer getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }

    public Integer getSenderid() {
        return senderid;
    }

    public void setSenderid(Integer senderid) {
        this.senderid = senderid;
    }

    public List<AddressListItemData> getSendList() {
        return sendList;
    }

    public void setSendList(List<AddressListItemData> sendList) {
        this.sendList = sendList;
    }

    public Integer getSenderrole() {
        return senderrole;
    }

    public void setSenderrole(Integer senderrole) {
        this.senderrole = senderrole;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

}
