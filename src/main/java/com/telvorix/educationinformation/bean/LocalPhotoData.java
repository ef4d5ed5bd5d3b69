/*
 * Holds one day's group of local photos for display: a class-time label, a timestamp, a select-all
 * flag and the list of photo entries, each set and read through plain accessors.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * 一天的照片集合
 */
public class LocalPhotoData {

    private String classTime;
    private Long timeStamp;
    /**
     * The accessors expose this as the bean property allSelect through isAllSelect and
     * setAllSelect, and it starts out false.
     */
    private boolean isAllSelect;
    private List<LocalPhotoBean> photoBeanList;

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    public List<LocalPhotoBean> getPhotoBeanList() {
        return photoBeanList;
    }

    public void setPhotoBeanList(List<LocalPhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }
}
