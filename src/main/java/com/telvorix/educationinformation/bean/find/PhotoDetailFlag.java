package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * Where a photo came from: text "1" a dynamic, "2" a topic production; value is its id. One entry
 * of the reply to ClassCircleApi.selectPhotoSources.
 */
public class PhotoDetailFlag implements Serializable {
    private int value;
    private String text;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
