package com.telvorix.educationinformation.bean.photoface;

/**
 * One face found on a photo: its estimated age, blur, place and token.
 */
public class FaceListBean {
    private int age;
    private double blur;
    private LocationBean location;
    private String face_token;

    public int getAge() {
        return age;
    }

    public double getBlur() {
        return blur;
    }

    public LocationBean getLocation() {
        return location;
    }

    public String getFace_token() {
        return face_token;
    }
}
