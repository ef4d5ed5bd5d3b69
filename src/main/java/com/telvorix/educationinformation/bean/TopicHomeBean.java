/*
 * One topic, identified by an int id, with title, sketch and cover strings. It is Serializable but
 * declares no serialVersionUID, so the runtime computes one from the class shape, and any field
 * change alters it.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A topic of the topic home's check-in list: id, title, sketch and cover.
 */
public class TopicHomeBean implements Serializable {
    /**
     * Primitive int, so an unset topicId reads as 0.
     */
    private int topicId;
    private String title;
    private String sketch;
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

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
