/*
 * Plain holder for one joinable topic, read and written only through its accessors.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A topic one can join with a production: id, title, description and cover.
 */
public class JoinTopicsBean implements Serializable {
    /**
     * The class implements Serializable without declaring serialVersionUID, so the runtime derives
     * the version from the class shape, and adding or removing a field changes it.
     */
    private int topicId;
    private String title;
    private String describe;
    private String cover;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
