package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * A saved SMS text (SMSCollectActivity): its id and content.
 */
public class SmsCollectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer smscollectid;
    private String content;

    public Integer getSmscollectid() {
        return smscollectid;
    }

    public String getContent() {
        return content;
    }
}
