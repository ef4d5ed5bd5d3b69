/*
 * A topic entry with an id, title and cover, plus an int type and an int isGf flag that drive its
 * markers.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * A topic shown in the topic strips and banners: type 2 and isGf 0 turn on their markers.
 */
public class TopicsBean implements Serializable {
    private int topicId;
    private String title;
    private String cover;
    /**
     * type is an int that reads 0 when absent, and 0 is not the marker value 2.
     */
    private int type;
    /**
     * isGf defaults to 0 when unset, so a missing flag reads the same as an explicit 0 and turns
     * its marker on.
     */
    private int isGf;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsGf() {
        return isGf;
    }

    public void setIsGf(int isGf) {
        this.isGf = isGf;
    }
}
