/*
 * Holds the data for one public live entry: name and start time strings, boxed ids for user,
 * school, role and platform, a display name, photo and thumbnail paths, and a list of
 * LiveTargetBean targets. It does not implement Serializable, and every accessor moves one field
 * in or out unchanged.
 */
package com.telvorix.educationinformation.bean.park;

import java.util.List;

public class PublicLiveBean {
    private String livename;
    private String begintime;
    /**
     * userid, schoolId, roleId and platform are Integer, so null marks an unset value and unboxing
     * a null into an int throws NullPointerException.
     */
    private Integer userid;
    private Integer schoolId;
    private Integer roleId;
    private Integer platform;
    private String name;
    private String photoPath;
    private String thumbnail;

    /**
     * liveTargetObjs is null until setLiveTargetObjs stores the caller's list itself, and edits to
     * that list appear through the getter.
     */
    private List<LiveTargetBean> liveTargetObjs;

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getLivename() {
        return livename;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setLiveTargetObjs(List<LiveTargetBean> liveTargetObjs) {
        this.liveTargetObjs = liveTargetObjs;
    }

    public List<LiveTargetBean> getLiveTargetObjs() {
        return liveTargetObjs;
    }
}
