/*
 * Holds one report request as four plain fields with getters and setters and no logic or
 * validation.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

/**
 * A report of a production (type 1) or other object: who reports it and why.
 */
public class SendSaveAccusationBean implements Serializable {
    private int objectId;
    /**
     * A bare int, so an unset type reads 0 rather than the production value; nothing checks that
     * objectId matches the chosen type.
     */
    private int type;
    private int accusationUserid;
    private String content;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccusationUserid() {
        return accusationUserid;
    }

    public void setAccusationUserid(int accusationUserid) {
        this.accusationUserid = accusationUserid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
