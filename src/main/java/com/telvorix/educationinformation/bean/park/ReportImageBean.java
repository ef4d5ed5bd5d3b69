/*
 * Serializable record of one safety image holding an id, a state code and a photo path.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class ReportImageBean implements Serializable{
    private int safetyImgsId=0;
    private int state=0;
    /**
     * photopath starts non-null as an empty string, while the accessors use the name PhotoPath;
     * setPhotoPath(null) still stores null.
     */
    private String photopath="";

    public int getSafetyImgsId() {
        return safetyImgsId;
    }

    public void setSafetyImgsId(int safetyImgsId) {
        this.safetyImgsId = safetyImgsId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhotoPath() {
        return photopath;
    }

    public void setPhotoPath(String photopath) {
        this.photopath = photopath;
    }
}
