/*
 * Holds one ranking row as plain fields with no logic; unset ints read 0 and unset Strings read
 * null.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * A production's place in a topic's ranking or prizes: rank, author and votes.
 */
public class TopicRankBean implements Serializable {
    private int productionId;
    private int userId;
    private String userName;
    /**
     * Held as a String; the bean loads no image.
     */
    private String userPhotoPath;
    private int voteCount;
    /**
     * rank is stored, not computed from voteCount, so two rows with 10 votes each carry whatever
     * ranks they were given, and an unset rank reads 0.
     */
    private int rank;

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoPath() {
        return userPhotoPath;
    }

    public void setUserPhotoPath(String userPhotoPath) {
        this.userPhotoPath = userPhotoPath;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
