/*
 * Bar chart view that draws, over the axes from Chart, a filled bar and a value label for each
 * value, using each AnimatedBar's current top and alpha. Styling comes from XML attributes and
 * resources first, then from HistogramData in setData, where zero or null fields leave the earlier
 * values in place.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.view.histogram_hidden_danger.data.ChartData;
import com.telvorix.educationinformation.view.histogram_hidden_danger.data.HistogramData;

import java.text.DecimalFormat;

public class Histogram extends Chart {

    private int[] barColors;
    private int valueTextColor;
    private int valueTextSize;

    /**
     * Reads no attributes, so colors and sizes stay at their field defaults until setData supplies
     * them.
     */
    public Histogram(Context context) {
        super(context);
    }

    public Histogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public Histogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zqxchart_histogram);

        axisColor = typedArray.getColor(R.styleable.zqxchart_histogram_histogramAxisColor, Color.parseColor("#4ab848"));
        valueTextColor = typedArray.getColor(R.styleable.zqxchart_histogram_histogramBarTextColor, Color.BLACK);

        valueTextSize = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramBarTextSize, 24);
        xLabelColor = typedArray.getColor(R.styleable.zqxchart_histogram_histogramLabelColorX, Color.BLACK);
        yLabelColor = typedArray.getColor(R.styleable.zqxchart_histogram_histogramLabelColorY, Color.BLACK);
        xLabelSize = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramLabelSizeX, 28);
        yLabelSize = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramLabelSizeY, 28);
        columnCount = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramNumColumns, 5);
        rowCount = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramNumRows, 7);

        // Bar colors always come from the array resource; the attributes have no entry for them.
        barColors = getResources().getIntArray(R.array.histogram_color_hidden_danger);

        // Defaults to -1, which createBars treats as an unknown type: bars appear without motion.
        animationType = typedArray.getInteger(R.styleable.zqxchart_histogram_histogramPlayAnimType, -1);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run first, because it creates the bars that drawBars reads on the first draw after
        // arming.
        super.onDraw(canvas);

        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        Paint hisPaint = new Paint();
        // 画实心柱状图
        hisPaint.setAntiAlias(true);
        hisPaint.setStyle(Paint.Style.FILL);
        hisPaint.setStrokeWidth(5);

        Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** 值文本的字体大小 */
        xPaint.setTextSize(valueTextSize);
        /** 默认显示的字体颜色 */
        xPaint.setColor(valueTextColor);

        DecimalFormat df = new DecimalFormat("0");

            /** 绘制柱子文字、柱子 **/
            for (int i = 0; i < values.length; i++) {
                // Falls back to the primary color when there is no color array or when the array
                // is shorter than the values.
                try {
                    hisPaint.setColor(barColors == null ? getResources().getColor(R.color.colorPrimary) : barColors[i]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    hisPaint.setColor(getResources().getColor(R.color.colorPrimary));
                }

                // Alpha comes from the bar, so the fade-in applies to both the text and the bar.
                int alpha =bars[i].getAlpha();
                xPaint.setAlpha(alpha);
                hisPaint.setAlpha(alpha);

                float verticaly = bars[i].getCurrentY();
                // The bar spans a third of the column width on each side of its tick, using
                // integer division: a width of 110 gives 36, so the bar runs from the tick minus
                // 36 to the tick plus 36.
                float verticalx = originX + columnOffsets[i] - (columnWidth / 3);
                float textX = originX + columnOffsets[i];
                float horizontalx = (columnWidth / 3) + textX;

                /** 显示值的文本状 **/
                String txt = df.format(values[i]);
                int[] bounds = measureText(txt, xPaint);

                int offsetX = (bounds[0] / 2);
                // The text is centered over the bar, with its baseline one text height above the
                // bar's top.
                float verticaly1 = verticaly - bounds[1];
                float realX = ((horizontalx - verticalx) / 2 + verticalx) - offsetX;

                canvas.drawText(txt, realX, verticaly1, xPaint);

                // The rectangle runs from the animated top down to the x axis, so the bar grows as
                // currentY rises toward its target.
                canvas.drawRect(verticalx, verticaly, horizontalx, originY, hisPaint);

            }

    }

    @Override
    public void setData(ChartData data) {
        super.setData(data);

        HistogramData histogram = (HistogramData) data;

        barColors = histogram.getBarColors() != null ? histogram.getBarColors() : barColors;
        valueTextSize = valueOrDefault(valueTextSize, histogram.getValueTextSize());
        valueTextColor = valueOrDefault(valueTextColor, histogram.getValueTextColor());
        axisColor = valueOrDefault(axisColor, histogram.getAxisColor());

        invalidate();
    }
}
