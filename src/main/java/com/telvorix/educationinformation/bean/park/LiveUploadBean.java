/*
 * Serializable record of one upload: an id, several v_-prefixed strings for object names, tokens,
 * paths, bucket, object and time, an i_state code and a process int. Each accessor reads or writes
 * one field with no checks, so any int, negative included, is accepted for i_state and process.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * New instances hold 0 for id, i_state and process and null for every String field.
 */
public class LiveUploadBean implements Serializable {
    private int id;
    private String v_objectName;
    private String v_token;
    private String v_path;
    private int i_state;
    private String v_image_path;
    /**
     * The string fields are independent; no method builds v_path or v_image_path from v_bucket and
     * v_object.
     */
    private String v_bucket;
    private String v_object;
    private String v_nosToken;
    private String v_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getV_objectName() {
        return v_objectName;
    }

    public void setV_objectName(String v_objectName) {
        this.v_objectName = v_objectName;
    }

    public String getV_token() {
        return v_token;
    }

    public void setV_token(String v_token) {
        this.v_token = v_token;
    }

    public String getV_path() {
        return v_path;
    }

    public void setV_path(String v_path) {
        this.v_path = v_path;
    }

    public int getI_state() {
        return i_state;
    }

    public void setI_state(int i_state) {
        this.i_state = i_state;
    }

    public String getV_image_path() {
        return v_image_path;
    }

    public void setV_image_path(String v_image_path) {
        this.v_image_path = v_image_path;
    }

    public String getV_bucket() {
        return v_bucket;
    }

    public void setV_bucket(String v_bucket) {
        this.v_bucket = v_bucket;
    }

    public String getV_object() {
        return v_object;
    }

    public void setV_object(String v_object) {
        this.v_object = v_object;
    }

    public String getV_nosToken() {
        return v_nosToken;
    }

    public void setV_nosToken(String v_nosToken) {
        this.v_nosToken = v_nosToken;
    }

    public String getV_time() {
        return v_time;
    }

    public void setV_time(String v_time) {
        this.v_time = v_time;
    }

    /**
     * process is declared after the other accessors but is serialized like any other non-transient
     * field, so changing it also changes the derived serialVersionUID.
     */
    private int process;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
