/*
 * Holds one face registration status record, with every value, including ids, the registered flag
 * and the registration date, kept as a String exactly as set. Getters and setters only store and
 * return fields, and there is no constructor besides the implicit no-argument one and no
 * validation.
 */
package com.telvorix.educationinformation.bean;

/**
 * 监测人脸库注册状态  Bean
 */
public class RegistFaceStateBean {
    private String id;//id
    private String userId;//用户ID
    private String schoolId;//学校ID
    private String sceneId;
    private String photoPath;//网络图片url
    /**
     * A String, not a boolean, so callers compare its text rather than test it directly; it is
     * null until set.
     */
    private String isRegister;
    private String bases64;//图片Base64加密编码
    private String registerDate;//注册时间


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getBases64() {
        return bases64;
    }

    public void setBases64(String bases64) {
        this.bases64 = bases64;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }
}
