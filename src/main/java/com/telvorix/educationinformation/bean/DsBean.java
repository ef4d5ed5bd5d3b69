/*
 * One gift kind offered for rewarding a production: its id, name, icon and price in beans.
 * TopicApi.fetchGifts returns these gifts together with the sender's balance.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A reward gift: its id, name, icon and price in beans.
 */
public class DsBean implements Serializable {
    private int id;
    private String giftName;
    private String giftIcon;
    /**
     * The price in the same unit as the balance from TopicApi. For example, a gift costing 10
     * beans from a balance of 25 leaves 15, though the new balance itself comes back from
     * sendGiftRequest.
     */
    private int beans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }
}
