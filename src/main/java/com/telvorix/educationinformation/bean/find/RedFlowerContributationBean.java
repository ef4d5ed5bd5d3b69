/*
 * A flower giver entry with a user id, name, photo path, send time, place and user type, each held
 * as a plain field.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * One giver of red flowers to a dynamic: who (user type 5 opens no home page), when, and the place.
 */
public class RedFlowerContributationBean implements Serializable {
    private int usersid;
    private String name;
    private String photopath;
    /**
     * sendTime stays an unparsed string.
     */
    private String sendTime;
    /**
     * sort is stored as given, and nothing here orders the entries.
     */
    private int sort;
    /**
     * userType defaults to 0 when absent, and 0 differs from 5.
     */
    private int userType;

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
