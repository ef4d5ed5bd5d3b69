/*
 * Holds a student growth-photo album record: the unit's name and id, a style code and image for
 * lastSemester and another pair for nextSemester, a cover, a style album id, title, time, remark
 * and two more album ids. Values are stored as given; nothing here links the id fields or checks
 * that an image matches its style.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so field changes alter the derived one and break reading older
 * serialized forms.
 */
public class StudentGrowthPhotoBean implements Serializable {
    private String eduUnitName;
    /**
     * The int ids default to 0, so an unset id reads the same as a stored 0.
     */
    private int eduUnitID;
    private int lastSemesterAlbumStyle;
    private String lastImg;
    private int nextSemesterAlbumStyle;
    private String nextImg;
    private String        cover;//成长照片封面
    private int         styleAlbumId;//风格照片id
    private String      title;//标题
    private String      time;//时间 学期
    private String      remark;//备注
    private int         gradeEduId;//班级成长记录汇总册Id
    /**
     * growUpAlbumId is a String while styleAlbumId and gradeEduId are int, so comparing it with
     * them needs an explicit conversion.
     */
    private String      growUpAlbumId;//成长风格册Id

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }

    /**
     * Under JavaBeans naming getEduUnitID exposes a property called eduUnitID, keeping the capital
     * ID.
     */
    public int getEduUnitID() {
        return eduUnitID;
    }

    public void setEduUnitID(int eduUnitID) {
        this.eduUnitID = eduUnitID;
    }

    public int getLastSemesterAlbumStyle() {
        return lastSemesterAlbumStyle;
    }

    public void setLastSemesterAlbumStyle(int lastSemesterAlbumStyle) {
        this.lastSemesterAlbumStyle = lastSemesterAlbumStyle;
    }

    public String getLastImg() {
        return lastImg;
    }

    public void setLastImg(String lastImg) {
        this.lastImg = lastImg;
    }

    public int getNextSemesterAlbumStyle() {
        return nextSemesterAlbumStyle;
    }

    public void setNextSemesterAlbumStyle(int nextSemesterAlbumStyle) {
        this.nextSemesterAlbumStyle = nextSemesterAlbumStyle;
    }

    public String getNextImg() {
        return nextImg;
    }

    public void setNextImg(String nextImg) {
        this.nextImg = nextImg;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStyleAlbumId() {
        return styleAlbumId;
    }

    public void setStyleAlbumId(int styleAlbumId) {
        this.styleAlbumId = styleAlbumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGradeEduId() {
        return gradeEduId;
    }

    public void setGradeEduId(int gradeEduId) {
        this.gradeEduId = gradeEduId;
    }

    public String getGrowUpAlbumId() {
        return growUpAlbumId;
    }

    public void setGrowUpAlbumId(String growUpAlbumId) {
        this.growUpAlbumId = growUpAlbumId;
    }
}
