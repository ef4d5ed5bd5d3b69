/*
 * Histogram chart data built through a fluent Builder. builder() returns a fresh Builder, whose
 * setters return that same Builder for chaining, and build() copies every builder field into a new
 * HistogramData through the setters. It adds bar colours, spacing and bar width to the shared
 * chart fields. Fields not set on the builder arrive as zero or null, which Histogram.setData
 * reads as "keep the view's current value".
 */
package com.telvorix.educationinformation.view.histogram_classes.data;

public class HistogramData extends ChartData {

    private int[] colors;
    private int spacing;
    private int barWidth;

    /**
     * Private, so instances come only from Builder.build. The arrays are assigned by reference, so
     * the built object shares them with the builder.
     */
    private HistogramData(Builder builder) {
        setLabels(builder.labels);
        setValues(builder.values);
        setColors(builder.colors);
        setRowCount(builder.rowCount);
        setAxisColor(builder.axisColor);
        setXTextSize(builder.xTextSize);
        setYTextSize(builder.yTextSize);
        setXTextColor(builder.xTextColor);
        setYTextColor(builder.yTextColor);
        setMaxValue(builder.maxValue);
        setDuration(builder.duration);
        setAnimationType(builder.animationType);
        setColumnCount(builder.columnCount);
        setSpacing(builder.spacing);
        setBarWidth(builder.barWidth);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * May return null, unlike getLabels and getValues, which substitute empty arrays.
     * Histogram.setData checks for null.
     */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Only animation type, row count, column count, values and labels can be set; build does no checks.
     */
    public static final class Builder {
        private String[] labels;
        private Float[] values;
        private int[] colors;
        private int rowCount;
        private int axisColor;
        private int xTextSize;
        private int yTextSize;
        private int xTextColor;
        private int yTextColor;
        private int maxValue;
        private int duration;
        /**
         * Defaults to -2, the 'not set' value, so a built instance keeps the view's own animation
         * type unless set.
         */
        private int animationType = -2;
        private int columnCount;
        private int spacing;
        private int barWidth;

        private Builder() {
        }

        /**
         * 设置动画类型
         *
         * @param val 动画类型
         */
        public Builder setAnimationType(int val) {
            animationType = val;
            return this;
        }

        /**
         * 设置直方图坐标的刻度个数
         *
         * @param val Y周刻度个数
         */
        public Builder setRowCount(int val) {
            rowCount = val;
            return this;
        }

        /**
         * Zero, the default, means the view keeps its own column count.
         */
        public Builder setColumnCount(int val) {
            columnCount = val;
            return this;
        }

        /**
         * 设置直方图数据
         *
         * @param data 直方数据--此值将影响y轴的值不一定与y轴值相同
         */
        public Builder setValues(Float[] data) {
            // The array is kept by reference, so later changes by the caller show up in the built
            // data.
            values = data;
            return this;
        }

        public Builder setLabels(String[] val) {
            labels = val;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new HistogramData that shares the
         * builder's arrays.
         */
        public HistogramData build() {
            return new HistogramData(this);
        }
    }
}
