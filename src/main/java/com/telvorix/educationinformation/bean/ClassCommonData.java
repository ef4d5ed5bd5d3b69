/*
 * Serializable pair of class id and class name, both kept as strings.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 班级实体类
 */
public class ClassCommonData implements Serializable {
    /**
     * Fixed value, so Java serialization accepts streams written by other compiles of this class
     * as long as this number is not changed.
     */
    private static final long serialVersionUID = -3967969228972693719L;
    /**班级id*/
    private String eduunitid;
    /**班级名称*/
    private String eduunitname;

    public String getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(String eduunitid) {
            this.eduunitid = eduunitid;
    }

    public String getEduunitname() {
        return eduunitname;
    }

    public void setEduunitname(String eduunitname) {
        this.eduunitname = eduunitname;
    }


}
