/*
 * Holds one share request as plain fields with no logic: getters return and setters overwrite,
 * with no checks or call order. Unset ints read 0 and unset Strings read null, and with no
 * serialVersionUID declared Java derives one from the fields.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * A production shared to school dynamics: the text, receiving classes and range, and the production's title, cover and id.
 */
public class ShareTopicPruBean implements Serializable {
    private int schoolId;
    private int userId;
    private String name;
    private String content;
    /**
     * The receiving classes arrive as one String rather than a list; this bean neither splits nor
     * checks it.
     */
    private String eduUnitIdStr;
    /**
     * Held as a String; the bean loads no image.
     */
    private String cover;
    private int roleId;
    /**
     * Held as a String while roleId is an int; no set of allowed values is enforced here.
     */
    private String receiverType;
    private String title;
    /**
     * Ties the share to the production; an unset value reads 0, which the bean does not reject.
     */
    private int correlationid;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEduUnitIdStr() {
        return eduUnitIdStr;
    }

    public void setEduUnitIdStr(String eduUnitIdStr) {
        this.eduUnitIdStr = eduUnitIdStr;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCorrelationid() {
        return correlationid;
    }

    public void setCorrelationid(int correlationid) {
        this.correlationid = correlationid;
    }
}
