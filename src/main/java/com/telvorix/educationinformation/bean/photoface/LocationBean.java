/*
 * Holds a face box as left, top, width and height doubles plus a rotation string, exposed through
 * getters only.
 */
package com.telvorix.educationinformation.bean.photoface;

/**
 * Where a face is on the photo sent (pixels).
 */
public class LocationBean {
    private double left;
    private double top;
    private double width;
    private double height;
    /**
     * rotation is a String while the box values are doubles, so it has to be parsed before it can
     * be used in any arithmetic.
     */
    private String rotation;

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getRotation() {
        return rotation;
    }
}
