/*
 * Offers one shared instance whose format turns null text into an empty string and returns any
 * other text unchanged.
 */
package com.telvorix.educationinformation.common;

/**
 * 动态、通知正文的显示文本
 */
public class ContentFormatter {

    private static final ContentFormatter INSTANCE = new ContentFormatter();

    public static ContentFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * The text as shown: null becomes "".
     */
    public CharSequence format(String content) {
        return content == null ? "" : content;
    }
}
