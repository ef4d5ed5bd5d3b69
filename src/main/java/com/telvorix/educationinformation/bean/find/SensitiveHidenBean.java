/*
 * Holds one hidden item for display as plain fields with no logic; int ids read 0 and String
 * fields read null until set.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * A dynamic (or comment) hidden for holding a sensitive word: who wrote it, in which class, when, and the text.
 */
public class SensitiveHidenBean implements Serializable {
    /**
     * dynamicid and commentid sit side by side and the bean does not say which one is filled; an
     * unset one reads 0.
     */
    private int dynamicid;
    private int commentid;
    private String sender;
    /**
     * Held as a String, not image data.
     */
    private String senderPhoto;
    private String eduUnitName;
    private String content;
    /**
     * The time is kept as a String, so the bean does no date parsing and passes on whatever format
     * it receives.
     */
    private String stime;

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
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

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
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
}
