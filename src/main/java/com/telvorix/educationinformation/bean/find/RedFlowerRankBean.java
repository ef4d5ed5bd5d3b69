/*
 * One leaderboard entry with an id, a name, a photo path, teacher and school names, a flower count
 * and a place, each a plain field with a getter and a setter.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * One place of a red-flower leaderboard: a person (with teacher name) or a class (with school name) and its flowers.
 */
public class RedFlowerRankBean implements Serializable {
    /**
     * usersid is an int, so it reads 0 when it is absent.
     */
    private int usersid;
    private String name;
    private String photopath;
    /**
     * teacherName and schoolName are both plain strings, and nothing here checks that only one of
     * them is set.
     */
    private String teacherName;
    private String schoolName;
    /**
     * flowernum and sort are ints that read 0 when unset, and sort is not derived from flowernum.
     */
    private int flowernum;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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
