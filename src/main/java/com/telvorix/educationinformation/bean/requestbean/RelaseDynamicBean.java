/*
 * Gathers everything one publish request carries: the text, who posts it and from where, which
 * units receive it, and lists of PhotoBean and VedioBean for its media. Each field is set
 * independently, so the caller decides which photos, videos and album ids get filled. The class
 * implements Serializable but declares no serialVersionUID, so Java computes one from the class
 * shape, and that id changes whenever members are added or changed.
 */
package com.telvorix.educationinformation.bean.requestbean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a dynamic to publish: text, the receiving classes and range, and its photos or videos (eduUnit 1 also puts it in the classes' albums).
 */
public class RelaseDynamicBean implements Serializable {
    private String content;
    /**
     * The receiving units are packed into a single string rather than a list; this class does not
     * define the separator.
     */
    private String eduUnitIdStr;
    private int roleId;
    private int schoolId;
    private int userId;
    private int loginId;
    private int receiverType;
    private String name;
    private int platform;
    private int eduUnit;
    /**
     * This is a separate string from eduUnitIdStr, so the album targets can differ from the
     * receivers; nothing here ties the two together.
     */
    private String eduUnitIdOfAlbum;
    /**
     * photos and videos stay null until they are set, so code that reads them must handle null as
     * well as empty lists.
     */
    private List<PhotoBean> photos;
    private List<VedioBean> videos;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEduUnitIdStr() {
        return eduUnitIdStr;
    }

    public void setEduUnitIdStr(String eduUnitIdStr) {
        this.eduUnitIdStr = eduUnitIdStr;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getEduUnit() {
        return eduUnit;
    }

    public void setEduUnit(int eduUnit) {
        this.eduUnit = eduUnit;
    }

    public String getEduUnitIdOfAlbum() {
        return eduUnitIdOfAlbum;
    }

    public void setEduUnitIdOfAlbum(String eduUnitIdOfAlbum) {
        this.eduUnitIdOfAlbum = eduUnitIdOfAlbum;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public List<VedioBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VedioBean> videos) {
        this.videos = videos;
    }
}
