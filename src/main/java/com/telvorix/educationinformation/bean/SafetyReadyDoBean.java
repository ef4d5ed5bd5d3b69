/*
 * Holds one to-do item for a user: module and item type codes, a date string, user ids, an item
 * name, a toUrl string, a count, a free-form remark and content text. Its inherited data list,
 * typed with this same class, holds further items of the same shape.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SafetyReadyDoBean extends AbstractAppResponse<SafetyReadyDoBean> {

    /**
     * Fields are public and also have accessors, so direct writes and setter calls reach the same
     * storage, and neither path validates the value.
     */
    public int moduleType;
    public int itemType;
    public String doDate;
    public int userId;
    public int userType;
    public int userOtherId;
    public String itemName;
    public String toUrl;
    public int doNum;
    /**
     * doRemark is typed Object, so a reader must check its runtime type before casting, and it may
     * also be null.
     */
    public Object doRemark;
    public String content;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDoDate() {
        return doDate;
    }

    public void setDoDate(String doDate) {
        this.doDate = doDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserOtherId() {
        return userOtherId;
    }

    public void setUserOtherId(int userOtherId) {
        this.userOtherId = userOtherId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public int getDoNum() {
        return doNum;
    }

    public void setDoNum(int doNum) {
        this.doNum = doNum;
    }

    public Object getDoRemark() {
        return doRemark;
    }

    public void setDoRemark(Object doRemark) {
        this.doRemark = doRemark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
