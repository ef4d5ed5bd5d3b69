/*
 * Groups one week's list of TeachManageData details with the eduunitId and emphasis strings in a
 * Serializable holder.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class TeachManageWeekContent implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes copies written under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = -6014266605594860942L;
    private String eduunitId;//周题目
    private String emphasis;//周强调，强项
    /**
     * Held by reference, and null until set.
     */
    private List<TeachManageData> detailList;

    public String getEduunitId() {
        return eduunitId;
    }

    public void setEduunitId(String eduunitId) {
        this.eduunitId = eduunitId;
    }

    public String getEmphasis() {
        return emphasis;
    }

    public void setEmphasis(String emphasis) {
        this.emphasis = emphasis;
    }

    public List<TeachManageData> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<TeachManageData> detailList) {
        this.detailList = detailList;
    }
}
