/*
 * A school's monitoring area with its id, name and list of sub-areas, all read-only. With no
 * serialVersionUID declared, Java derives one from the class shape, so editing the class changes
 * it.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个学校的监控区域及其子区域
 */
public class ChildAreaBySchool implements Serializable {

    private int id;
    private String areaname;
    /**
     * May be null when the area has no sub-area list, so iterate only after a null check.
     */
    private List<ChildAreaBySchoolBean> childs;

    public int getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }

    public List<ChildAreaBySchoolBean> getChilds() {
        return childs;
    }
}
