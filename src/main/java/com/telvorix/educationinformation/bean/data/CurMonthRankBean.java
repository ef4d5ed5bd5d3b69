/*
 * One entry of the monthly red-flower ranking, with a user id, name, photo path, flower count and
 * place, each held as a plain field.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * A teacher's red-flower rank on the school dynamics header: the month's podium and the
 * teacher's own place.
 */
public class CurMonthRankBean implements Serializable {
    private int usersid;
    private String name;
    private String photopath;
    /**
     * flowernum is an int, so it reads 0 when it is absent.
     */
    private int flowernum;
    /**
     * sort holds the place exactly as supplied, and nothing here orders entries by flowernum.
     */
    private int sort;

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

    public int getFlowernum() {
        return flowernum;
    }

    public void setFlowernum(int flowernum) {
        this.flowernum = flowernum;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
