/*
 * Serializable pair of a camera id string and an Integer class unit id, built either empty or with
 * both values, with a readable toString.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class CCameraLiveClassData implements Serializable {


    private String cameraId;
    private Integer eduunitId;

    /**
     * Leaves both fields null until the setters run.
     */
    public CCameraLiveClassData(){}

    public CCameraLiveClassData(String cameraId, Integer eduunitId) {
        super();
        this.cameraId = cameraId;
        this.eduunitId = eduunitId;
    }

    @Override
    public String toString() {
        // Unset fields print as null, e.g. CCameraLiveClassData [cameraId=null, eduunitId=null]
        // for a bean built with the empty constructor.
        return "CCameraLiveClassData [cameraId=" + cameraId + ", eduunitId=" + eduunitId + "]";
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public Integer getEduunitId() {
        return eduunitId;
    }

    public void setEduunitId(Integer eduunitId) {
        this.eduunitId = eduunitId;
    }
}
