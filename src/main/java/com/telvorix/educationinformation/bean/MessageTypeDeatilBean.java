/*
 * Plain accessor holder for one interaction message: the sender fields describe who acted, and the
 * theme fields describe the target, with themetype telling which kind of item themeid points to.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A message received for a like, comment or flower: who sent it, what, when, and the dynamic (themetype 1) or production (2) it is about.
 */
public class MessageTypeDeatilBean implements Serializable {
    /**
     * The class implements Serializable without a serialVersionUID, so the runtime derives one
     * from its fields; senderid defaults to 0 when absent.
     */
    private int senderid;
    private String senderName;
    private String senderPath;
    private String content;
    private String date;
    /**
     * themeid has meaning only together with themetype, because the same number can name a dynamic
     * or a production, so both must be read to find the target.
     */
    private int themeid;
    private int themetype;
    /**
     * themecontent and themecover describe the target for display and stay null until set.
     */
    private String themecontent;
    private String themecover;

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPath() {
        return senderPath;
    }

    public void setSenderPath(String senderPath) {
        this.senderPath = senderPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getThemeid() {
        return themeid;
    }

    public void setThemeid(int themeid) {
        this.themeid = themeid;
    }

    public int getThemetype() {
        return themetype;
    }

    public void setThemetype(int themetype) {
        this.themetype = themetype;
    }

    public String getThemecontent() {
        return themecontent;
    }

    public void setThemecontent(String themecontent) {
        this.themecontent = themecontent;
    }

    public String getThemecover() {
        return themecover;
    }

    public void setThemecover(String themecover) {
        this.themecover = themecover;
    }
}
