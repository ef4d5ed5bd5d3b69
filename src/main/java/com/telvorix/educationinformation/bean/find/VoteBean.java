/*
 * Holds one vote record as mutable fields, several of them typed as Object so they accept any
 * value type. The two ids productionID (Object) and productionId (int) are separate fields, so
 * setting one never changes the other. The field isshow starts at 0 unless the one-argument
 * constructor or its setter changes it.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

public class VoteBean implements Serializable {

    /**
     * Object-typed fields store whatever is assigned; callers must check the type before casting.
     */
    private Object isTp;
    private Object productionID;
    private Object topicId;
    private Object schoolId;
    private int productionId;
    private Object userId;
    private String userName;
    private String userPhoto;
    private String voteTime;
    /**
     * Boxed Integer, so unlike the int fields it can be null when no value was set.
     */
    private Integer voteSource;

    /**
     * The explicit 0 matches the int default; the no-argument constructor leaves it there.
     */
    private int isshow = 0;

    public VoteBean() {
    }

    /**
     * Sets only isshow; all other fields keep their defaults.
     */
    public VoteBean(int isshow) {
        this.isshow = isshow;
    }

    public int getProductionPlzs() {
        return productionPlzs;
    }

    public void setProductionPlzs(int productionPlzs) {
        this.productionPlzs = productionPlzs;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private int productionPlzs;


    public Object getProductionID() {
        return productionID;
    }

    public void setProductionID(Object productionID) {
        this.productionID = productionID;
    }

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getVoteTime() {
        return voteTime;
    }

    public void setVoteTime(String voteTime) {
        this.voteTime = voteTime;
    }

    public Integer getVoteSource() {
        return voteSource;
    }

    public void setVoteSource(Integer voteSource) {
        this.voteSource = voteSource;
    }

    public Object getTopicId() {
        return topicId;
    }

    public void setTopicId(Object topicId) {
        this.topicId = topicId;
    }

    public Object getIsTp() {
        return isTp;
    }

    public void setIsTp(Object isTp) {
        this.isTp = isTp;
    }

    public Object getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Object schoolId) {
        this.schoolId = schoolId;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }
}
