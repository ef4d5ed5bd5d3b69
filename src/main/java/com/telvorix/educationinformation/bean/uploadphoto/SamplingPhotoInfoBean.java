package com.telvorix.educationinformation.bean.uploadphoto;

/**
 * A face found on a synced photo, in the original file's pixels; sent as the photo's photodesc.
 */
public class SamplingPhotoInfoBean {
    private double blur;
    private double left;
    private double top;
    private double width;
    private double height;
    private String rotation;
    private String face_token;

    public void setBlur(double blur) {
        this.blur = blur;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }
}
