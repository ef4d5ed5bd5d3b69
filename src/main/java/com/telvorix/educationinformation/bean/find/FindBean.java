package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * An entry of the find tab: its module value and the text shown for it.
 */
public class FindBean implements Serializable {
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
