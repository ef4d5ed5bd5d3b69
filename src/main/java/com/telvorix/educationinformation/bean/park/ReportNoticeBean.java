package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * The notice shown on the report-peace devices (ReportNoticeActivity): on/off state (1 on), content type (2 image, else text), its text and image.
 */
public class ReportNoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int state;
    private int contentType;
    private String contentText;
    private String photoPath;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentText() {
        return contentText;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
