/*
 * Holds one attendance record as text and boxed fields: name and photo, card time, takesName and
 * takesPhoto, relation id, state, temperature and two exc codes. Every value is stored as given,
 * with no parsing or checks.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape, and any field change breaks reading previously serialized instances.
 */
public class StuAttTadayData implements Serializable {
    private String name;
    private String photo;
    private String cardTime;
    private String takesName;
    private String takesPhoto;
    private Integer relationId;
    private Integer state;
    /**
     * Temperature is a String here, so comparison or arithmetic needs parsing first, and a
     * non-numeric value fails only at that point.
     */
    private String temperature;
    /**
     * excTemp, excTime, relationId and state are boxed Integer; each stays null until set, and
     * unboxing null throws NullPointerException.
     */
    private Integer excTemp;
    private Integer excTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public String getTakesName() {
        return takesName;
    }

    public void setTakesName(String takesName) {
        this.takesName = takesName;
    }

    public String getTakesPhoto() {
        return takesPhoto;
    }

    public void setTakesPhoto(String takesPhoto) {
        this.takesPhoto = takesPhoto;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getRelationId() {
        return relationId;
    }

    public void setRelationId(Integer relationId) {
        this.relationId = relationId;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Integer getExcTemp() {
        return excTemp;
    }

    public void setExcTemp(Integer excTemp) {
        this.excTemp = excTemp;
    }

    public Integer getExcTime() {
        return excTime;
    }

    public void setExcTime(Integer excTime) {
        this.excTime = excTime;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes while boxed fields print bare, so an unset name
        // shows as 'null' and an unset state as null.
        return "StuAttTadayData{" +
                "name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", cardTime='" + cardTime + '\'' +
                ", takesName='" + takesName + '\'' +
                ", takesPhoto='" + takesPhoto + '\'' +
                ", relationId=" + relationId +
                ", state=" + state +
                ", temperature='" + temperature + '\'' +
                ", excTemp=" + excTemp +
                ", excTime=" + excTime +
                '}';
    }
}
