/*
 * Carries the data and settings that Chart.setData applies: labels, values, grid counts, colors,
 * text sizes, a maximum and animation settings. A zero int field, or -2 for the animation type,
 * counts as not set, so the chart keeps its own value for that field.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.data;

public class ChartData {
    /**
     * Both arrays are matched to the chart's columns by index, so neither should be longer than
     * the column count.
     */
    protected String[] labels;
    protected Float[] values;

    protected int columnCount;
    protected int rowCount;
    protected int axisColor;
    protected int xLabelSize;
    protected int yLabelSize;
    protected int xLabelColor;
    protected int yLabelColor;
    protected int maxValue;
    protected int animationDuration;
    /**
     * -2 is the not-set marker that Chart.setData checks for; 0 selects the rising animation and 1
     * the fade-in.
     */
    protected int animationType = -2;

    /**
     * Protected, so instances come only from subclasses such as HistogramData.
     */
    protected ChartData() {

    }

    public String[] getLabels() {
        // Replacing null with an empty array lets Chart read length and index without null checks;
        // an empty array draws no labels and no bars.
        if(labels == null) {
            labels = new String[0];
        }

        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public Float[] getValues() {
        if(values == null) {
            values = new Float[0];
        }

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

    public int getXLabelSize() {
        return xLabelSize;
    }

    public void setXLabelSize(int xLabelSize) {
        this.xLabelSize = xLabelSize;
    }

    public int getYLabelSize() {
        return yLabelSize;
    }

    public void setYLabelSize(int yLabelSize) {
        this.yLabelSize = yLabelSize;
    }

    public int getXLabelColor() {
        return xLabelColor;
    }

    public void setXLabelColor(int xLabelColor) {
        this.xLabelColor = xLabelColor;
    }

    public int getYLabelColor() {
        return yLabelColor;
    }

    public void setYLabelColor(int yLabelColor) {
        this.yLabelColor = yLabelColor;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
