/*
 * Serializable entry for a drop-down list that holds a stored value and a display value. It also
 * keeps state for a row that can be a class or a student: head count, selected count, check and
 * expand flags, and the students under it.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.park.SelectOrdBean;

import java.io.Serializable;
import java.util.List;

/**
 * 下拉列表bean
 */
public class ComboxData implements Serializable{

    private static final long serialVersionUID = 1L;

    private boolean   isgetData;
    /**
     * Primitive int defaulting to 0, so a new entry reads as a student until setIsClass(1) is
     * called.
     */
    private int isClass;//是否是班级 1班级 0学生

    private String v_real_value;

    public String getV_real_value() {
        return v_real_value;
    }

    public void setV_real_value(String v_real_value) {
        this.v_real_value = v_real_value;
    }

    public String getV_display_value() {
        return v_display_value;
    }

    public void setV_display_value(String v_display_value) {
        this.v_display_value = v_display_value;
    }

    private String v_display_value;
    /**
     * Both counts start at 0 and are set separately, and the bean keeps no link between them;
     * showing 3 of 30 means setting selectpeople to 3 and peoplenum to 30.
     */
    private int peoplenum;//班级人数
    private int selectpeople;//已经点进去的人
    private boolean checkState;
    private boolean isExpend;
    /**
     * Null until set, like both value strings.
     */
    private List<SelectOrdBean> selectStudentInfoBeans;
    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public boolean isExpend() {
        return isExpend;
    }

    /**
     * The parameter is named expend, so the bare name isExpend refers to the field without needing
     * this.
     */
    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public List<SelectOrdBean> getSelectStudentInfoBeans() {
        return selectStudentInfoBeans;
    }

    public void setSelectStudentInfoBeans(List<SelectOrdBean> selectStudentInfoBeans) {
        this.selectStudentInfoBeans = selectStudentInfoBeans;
    }
    public int getPeoplenum() {
        return peoplenum;
    }

    public void setPeoplenum(int peoplenum) {
        this.peoplenum = peoplenum;
    }

    public int getSelectpeople() {
        return selectpeople;
    }

    public void setSelectpeople(int selectpeople) {
        this.selectpeople = selectpeople;
    }

    public boolean isgetData() {
        return isgetData;
    }

    public void setIsgetData(boolean isgetData) {
        this.isgetData = isgetData;
    }

    public int getIsClass() {
        return isClass;
    }

    public void setIsClass(int isClass) {
        this.isClass = isClass;
    }
}
