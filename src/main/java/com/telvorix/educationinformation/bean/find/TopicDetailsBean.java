/*
 * Holds one topic's detail as plain int and String fields with no logic; unset ints read 0 and
 * unset Strings read null.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * A topic's detail: title, cover, type (2 a check-in topic of targetDays days), how many joined, days left, whether it has closed (isGq 1) and its gifts.
 */
public class TopicDetailsBean implements Serializable {
    private int topicId;
    private String title;
    private String cover;
    /**
     * The bean does not tie targetDays to type, so targetDays may hold any value whatever the
     * type.
     */
    private int type;
    /**
     * An int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int isGq;
    private int joins;
    /**
     * endDays and targetDays are stored independently: for targetDays 21 and endDays 5, nothing
     * here computes the 16 days between them.
     */
    private int endDays;
    private int targetDays;
    /**
     * A stored count; it is not derived from any list of gifts.
     */
    private int giftNum;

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

    public int getIsGq() {
        return isGq;
    }

    public void setIsGq(int isGq) {
        this.isGq = isGq;
    }

    public int getJoins() {
        return joins;
    }

    public void setJoins(int joins) {
        this.joins = joins;
    }

    public int getEndDays() {
        return endDays;
    }

    public void setEndDays(int endDays) {
        this.endDays = endDays;
    }

    public int getTargetDays() {
        return targetDays;
    }

    public void setTargetDays(int targetDays) {
        this.targetDays = targetDays;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
