package com.telvorix.educationinformation.bean;

/**
 * One tab of a pager: the title shown on the tab strip.
 */
public class TabItem {
    private String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
