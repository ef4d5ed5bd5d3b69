/*
 * Adds bar colors and value text color and size to the chart settings, and is built through a
 * Builder. The private constructor passes each builder field through the setters, so the builder's
 * array references are shared, not copied. The Builder has setters only for labels, values, row
 * count and animation type. All other fields stay zero or null, which Chart.setData and
 * Histogram.setData treat as not set, so the view keeps its own values for them.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.data;

/**
 * 柱状图数据类
 *
 */
public class HistogramData extends ChartData {

    /**
     * One color per bar, by index; null makes Histogram.setData keep the colors it read from
     * resources.
     */
    private int[] barColors;
    private int valueTextColor;
    private int valueTextSize;

    private HistogramData(Builder builder) {
        setLabels(builder.labels);
        setValues(builder.values);
        setColumnCount(builder.columnCount);
        setRowCount(builder.rowCount);
        setAxisColor(builder.axisColor);
        setXLabelSize(builder.xLabelSize);
        setYLabelSize(builder.yLabelSize);
        setXLabelColor(builder.xLabelColor);
        setYLabelColor(builder.yLabelColor);
        setMaxValue(builder.maxValue);
        setAnimationDuration(builder.animationDuration);
        setAnimationType(builder.animationType);
        setBarColors(builder.barColors);
        setValueTextColor(builder.valueTextColor);
        setValueTextSize(builder.valueTextSize);
    }

    /**
     * The only way to get a Builder, since both constructors are private.
     */
    public static Builder builder() {
        return new Builder();
    }

    public int[] getBarColors() {
        return barColors;
    }

    public void setBarColors(int[] barColors) {
        this.barColors = barColors;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(int valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public static final class Builder {
        private String[] labels;
        private Float[] values;
        private int columnCount;
        private int rowCount;
        private int axisColor;
        private int xLabelSize;
        private int yLabelSize;
        private int xLabelColor;
        private int yLabelColor;
        private int maxValue;
        private int animationDuration;
        /**
         * This defaults to -2, the 'not set' value. A HistogramData built without withAnimationType
         * therefore keeps Chart's own animation type in Chart.setData.
         */
        private int animationType = -2;

        private int[] barColors;
        private int valueTextColor;
        private int valueTextSize;

        private Builder() {
        }

        /**
         * 0 makes bars rise and 1 makes them fade in; any other value except -2 shows the bars at
         * once without motion.
         */
        public Builder withAnimationType(int animationType) {
            this.animationType = animationType;
            return this;
        }

        public Builder withRowCount(int rowCount) {
            this.rowCount = rowCount;
            return this;
        }

        public Builder withValues(Float[] values) {
            this.values = values;
            return this;
        }

        public Builder withLabels(String[] labels) {
            this.labels = labels;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new HistogramData that shares the same
         * arrays.
         */
        public HistogramData build() {
            return new HistogramData(this);
        }
    }
}
