/*
 * Holds one student row plus a list of parent entries as plain fields with no logic. Neither this
 * class nor the static nested ParentsBean implements Serializable, so passing either through Java
 * object serialization throws NotSerializableException.
 */
package com.telvorix.educationinformation.bean.park;

import java.util.List;

/**
 * One student's card on a bus trip, with the parents that can be called.
 */
public class SchoolBusDetailBean {
    private int userId;
    private String name;
    private String photoPath;
    private String eduUnitName;
    /**
     * The card time is a String, so no date parsing happens here.
     */
    private String cardTime;
    /**
     * An int flag, not a boolean; any value is kept and an unset one reads 0.
     */
    private int retroactive;
    /**
     * The setter stores the caller's list reference without copying; null until set.
     */
    private List<ParentsBean> parents;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public int getRetroactive() {
        return retroactive;
    }

    public void setRetroactive(int retroactive) {
        this.retroactive = retroactive;
    }

    public List<ParentsBean> getParents() {
        return parents;
    }

    public void setParents(List<ParentsBean> parents) {
        this.parents = parents;
    }

    /**
     * A parent: name (text) and phone (value).
     */
    public static class ParentsBean {
        private String text;
        /**
         * The phone is held as text in value, so leading zeros are kept.
         */
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
