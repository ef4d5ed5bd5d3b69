/*
 * Holds three upload credential strings, each with a getter and a setter.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * Upload credentials for the video store: access key, secret key and upload token.
 */
public class AliyunUptokenBean implements Serializable {
    private String accessKey;
    /**
     * All three fields stay null until they are set, and none of them is validated here.
     */
    private String secretKey;
    private String uploadAuth;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }
}
