/*
 * A vote entry whose usersId is a String, alongside a name, a photo and the voteCount and
 * voteSource ints.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * One voter of a production: who (usersId), name, photo, how many votes and where they came from.
 */
public class PorductionVotesBean implements Serializable {
    /**
     * usersId is a String here, while the ranking beans use int user ids.
     */
    private String usersId;
    private String userName;
    private String userPhoto;
    /**
     * voteCount and voteSource default to 0 when absent.
     */
    private int voteCount;
    private int voteSource;

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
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

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getVoteSource() {
        return voteSource;
    }

    public void setVoteSource(int voteSource) {
        this.voteSource = voteSource;
    }
}
