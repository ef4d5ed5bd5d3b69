/*
 * Carries one publish request as plain fields with no logic: each getter returns its field and
 * each setter overwrites it, so there are no checks and no required call order. Unset int fields
 * read 0 and unset String and List fields read null. With no serialVersionUID declared, Java
 * derives one from the class shape, so adding or removing a field changes it.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import com.telvorix.educationinformation.bean.requestbean.VedioBean;
import java.io.Serializable;
import java.util.List;

/**
 * Body of a production to publish under a topic: its text, topic, scope (groupId 0 the school, 1 everyone), author and photos or videos.
 */
public class RelaseTopicBean implements Serializable {
    /**
     * Bean introspection derives the property name dnamicInfo from getDnamicInfo, so renaming the
     * field and its accessors changes that property name.
     */
    private String dnamicInfo;
    private int topicId;
    private String topicTitle;
    /**
     * Any int is accepted; because an unset int reads 0, forgetting to set it silently selects the
     * first scope.
     */
    private int groupId;
    private int schoolId;
    private String schoolName;
    /**
     * userId, loginId and studentId are separate ints with no link enforced between them; an unset
     * one reads 0, the same as an explicit 0.
     */
    private int userId;
    private int loginId;
    private int studentId;
    private int userType;
    /**
     * The setter keeps the caller's list reference without copying, so later changes to that list
     * show up here; the same holds for videoList.
     */
    private List<PhotoBean> photoList;
    private List<VedioBean> videoList;

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<VedioBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VedioBean> videoList) {
        this.videoList = videoList;
    }
}
