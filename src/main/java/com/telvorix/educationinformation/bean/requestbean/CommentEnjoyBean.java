/*
 * Carries one request's values: the acting user and user type, a nickname, the dynamic item with
 * its publisher, content and cover, and a receiver with a receiver student. Each value passes
 * through a plain getter and setter with no checks. Every id is a primitive int, so any id left
 * unset reads as 0, never null.
 */
package com.telvorix.educationinformation.bean.requestbean;

public class CommentEnjoyBean {
    private int pvid;
    private int usersid;
    private int usertype;
    private String nickName;
    private int dynId;
    private int dynPublisherid;
    private String dynContent;
    /**
     * dynCover is a bare string, so no path or link format is checked.
     */
    private String dynCover;
    private int receiverid;
    /**
     * An int here, while SendCommentForDynamicBean keeps a field of the same name as Integer, so
     * only that one can be null.
     */
    private int receiverstudentid;

    public int getPvid() {
        return pvid;
    }

    public void setPvid(int pvid) {
        this.pvid = pvid;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getDynId() {
        return dynId;
    }

    public void setDynId(int dynId) {
        this.dynId = dynId;
    }

    public int getDynPublisherid() {
        return dynPublisherid;
    }

    public void setDynPublisherid(int dynPublisherid) {
        this.dynPublisherid = dynPublisherid;
    }

    public String getDynContent() {
        return dynContent;
    }

    public void setDynContent(String dynContent) {
        this.dynContent = dynContent;
    }

    public String getDynCover() {
        return dynCover;
    }

    public void setDynCover(String dynCover) {
        this.dynCover = dynCover;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    public int getReceiverstudentid() {
        return receiverstudentid;
    }

    public void setReceiverstudentid(int receiverstudentid) {
        this.receiverstudentid = receiverstudentid;
    }
}
