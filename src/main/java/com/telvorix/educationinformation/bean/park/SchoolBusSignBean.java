/*
 * Carries one student's id, name, unit, photo path and an int choice flag as plain fields, read
 * and written through accessors that do no checking.
 */
package com.telvorix.educationinformation.bean.park;

/**
 * A student not yet signed on (or off) a bus trip.
 */
public class SchoolBusSignBean {
    private int userId;
    private String name;
    /**
     * eduUnitId and eduUnitName are set independently, so nothing here keeps the name in step with
     * the id.
     */
    private int eduUnitId;
    private String eduUnitName;
    private String photoPath;
    /**
     * isChoice is an int rather than a boolean; this class gives no meaning to its values, and it
     * reads 0 until it is set.
     */
    private int isChoice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEduUnitId() {
        return eduUnitId;
    }

    public void setEduUnitId(int eduUnitId) {
        this.eduUnitId = eduUnitId;
    }

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getIsChoice() {
        return isChoice;
    }

    public void setIsChoice(int isChoice) {
        this.isChoice = isChoice;
    }
}
