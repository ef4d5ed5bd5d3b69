package com.telvorix.educationinformation.bean;

/**
 * One teacher attendance group of a school: who it covers (name) and its sign-in time range.
 */
public class AttConfigData {
    private int id;
    private String name;
    private String attRange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttRange() {
        return attRange;
    }

    public void setAttRange(String attRange) {
        this.attRange = attRange;
    }
}
