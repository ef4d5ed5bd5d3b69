/*
 * A single sub-area of a school's monitoring area: an int id and a name, read-only, one level
 * below ChildAreaBySchool.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 学校下的一个监控子区域
 */
public class ChildAreaBySchoolBean implements Serializable {

    private int id;
    private String areaname;

    public int getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }
}
