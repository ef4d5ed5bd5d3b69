/*
 * One row of a statistics list. A row holds a type id and name or a month, its count, a ratio kept
 * as ready-made text, and an int color.
 */
package com.telvorix.educationinformation.bean;

/**
 * 统计的一行:一个类型(或一个月)的数量和占比
 */
public class StatisticsData {
    /**
     * Boxed Integer, unlike count, so it can be null while count defaults to 0.
     */
    private Integer typeId;
    private String typeName;
    /**
     * Stored as a String, not computed from count here; whatever fills it decides its format.
     */
    private String ratio;
    private int count;
    private String month;
    private int color;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
