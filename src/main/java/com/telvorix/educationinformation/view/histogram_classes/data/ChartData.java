/*
 * Holds the settings and data a chart view copies in setData: labels, values, grid counts,
 * colours, text sizes, maximum, duration and animation type. The constructor is protected, so only
 * subclasses create instances, and they fill the protected fields. Numeric fields left at zero,
 * and an animationType left at -2, are read by Chart.setData as not set, so the view keeps its own
 * value.
 */
package com.telvorix.educationinformation.view.histogram_classes.data;

public class ChartData {

    protected String[] labels;
    protected Float[] values;
    protected int columnCount;
    protected int rowCount;
    protected int axisColor;
    protected int xTextSize;
    protected int yTextSize;
    protected int xTextColor;
    protected int yTextColor;
    /**
     * Zero means not set, and Chart.setData then keeps its current maximum.
     */
    protected int maxValue;
    protected int duration;
    /**
     * -2 marks not set, so a real animation type must use some other number.
     */
    protected int animationType = -2;

    protected ChartData() {
    }

    public String[] getLabels() {
        // A null array is replaced by an empty one and stored, so callers can loop without a null
        // check. getValues does the same.
        if (labels == null) labels = new String[0];
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public Float[] getValues() {
        if (values == null) values = new Float[0];
        return values;
    }

    public void setValues(Float[] values) {
        this.values = values;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
    }

    public int getXTextSize() {
        return xTextSize;
    }

    public void setXTextSize(int xTextSize) {
        this.xTextSize = xTextSize;
    }

    public int getYTextSize() {
        return yTextSize;
    }

    public void setYTextSize(int yTextSize) {
        this.yTextSize = yTextSize;
    }

    public int getXTextColor() {
        return xTextColor;
    }

    public void setXTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    public int getYTextColor() {
        return yTextColor;
    }

    public void setYTextColor(int yTextColor) {
        this.yTextColor = yTextColor;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
