/*
 * Holds one video's name, thumbnail path, int size, int length, shooting time and int upload
 * source as serializable fields; RelaseDynamicBean carries a list of them.
 */
package com.telvorix.educationinformation.bean.requestbean;

import java.io.Serializable;

/**
 * A video of a published dynamic or production: its file name, thumbnail, size (KB), length (s), shooting time and upload source.
 */
public class VedioBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * renaming a member changes it.
     */
    private String name;
    private String thumbpath;
    /**
     * size and length are whole ints, so the caller must round any fractions first; for example, a
     * 90.4 s clip has to be stored as 90 or 91.
     */
    private int size;
    private int length;
    private String shoottime;
    /**
     * uploadSource is an int code, and this class defines none of its values.
     */
    private int uploadSource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getShoottime() {
        return shoottime;
    }

    public void setShoottime(String shoottime) {
        this.shoottime = shoottime;
    }

    public int getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(int uploadSource) {
        this.uploadSource = uploadSource;
    }
}
