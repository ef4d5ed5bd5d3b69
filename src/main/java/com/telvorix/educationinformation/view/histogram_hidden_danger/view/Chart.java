/*
 * Custom view that draws axes, ticks and labels for column data and runs the bar animations; it
 * draws no bars itself, and subclasses draw them from the bars' current state. Each onDraw
 * recomputes the layout from the view size and draws the axes, which also recomputes maxValue. On
 * the first draw after arming, onDraw builds one AnimatedBar per value and posts a frame loop.
 * That loop re-posts itself and invalidates until every bar is finished. setData copies settings,
 * and update also re-arms the animation.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvorix.educationinformation.view.histogram_hidden_danger.animation.AnimatedBar;
import com.telvorix.educationinformation.view.histogram_hidden_danger.animation.EaseAnimation;
import com.telvorix.educationinformation.view.histogram_hidden_danger.animation.StepAnimation;
import com.telvorix.educationinformation.view.histogram_hidden_danger.data.ChartData;

import java.text.DecimalFormat;

public class Chart extends View {

    protected float originX, originY;

    protected int plotWidth;
    protected int plotHeight;

    protected int columnWidth;
    protected int rowHeight;

    /**
     * Pixel distances of each column tick from originX and each grid row above originY.
     */
    protected int[] columnOffsets;
    protected int[] rowOffsets;

    protected String[] labels;
    protected Float[] values;
    protected int axisColor;
    protected int xLabelSize;
    protected int yLabelSize;
    protected int xLabelColor;
    protected int yLabelColor;

    /**
     * One per value; rebuilt only while animationPending is set.
     */
    protected AnimatedBar[] bars;

    protected final int xMargin = 50;
    protected final int yMargin = 40;

    // 坐标区域四周预留的空间
    protected final int xPadding = 100;
    protected final int yPadding = 100;

    // 绘制几根柱
    protected int columnCount = 5;
    // 纵向几根线
    protected int rowCount = 7;
    // 最高值
    protected float maxValue = 0;

    // true - 执行插入动画
    protected boolean animationPending = true;

    // 动画渲染刷新时间
    protected long animationDuration = 100;
    /**
     * animationDuration above serves both as the frame delay in milliseconds and as the base step
     * size for bars; -2 here means not set.
     */
    protected int animationType = -2;

    protected int[] sampleValues =new int[] { 5, 10, 15, 20, 25 };

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setData must run before the first draw, because drawAxes reads labels and values. Bars are
     * built after the axes because createBars needs both the layout and the maxValue that drawAxes
     * has just computed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        computeLayout();
        drawAxes(canvas);
        if (animationPending) {
            createBars();
            post(animator);
            // Clearing the flag stops later redraws, including those from the frame loop, from
            // rebuilding the bars.
            animationPending = false;
        }
    }

    /**
     * Needs columnCount of at least 1 and rowCount of at least 2, or the integer divisions throw.
     * Example: a 700 by 800 view with no padding gives columnWidth (600 - 50) / 5 = 110, rowHeight
     * (700 - 40) / 6 = 110, origin (100, 750) and row offsets 0 to 660.
     */
    private void computeLayout() {
        plotWidth = getWidth() - getPaddingLeft() - getPaddingRight() - xPadding;
        plotHeight = getHeight() - getPaddingTop() - getPaddingBottom() - yPadding;

        // 计算柱宽度，减去不能整除的余数
        columnWidth = (plotWidth - xMargin - plotWidth % columnCount) / columnCount;
        rowHeight = (plotHeight - yMargin - plotHeight % rowCount) / (rowCount - 1);

        originX = getPaddingLeft() + xPadding;
        originY = getPaddingTop() + plotHeight + xMargin;

        columnOffsets = new int[columnCount];
        rowOffsets = new int[rowCount];
        // 绘制柱 的 x轴坐标
        for (int i = 0; i < columnCount; i++) {
            columnOffsets[i] = (i + 1) * columnWidth;
        }
        for (int i = 0; i < rowCount; i++) {
            rowOffsets[i] = (i * rowHeight);
        }
    }

    private void drawAxes(Canvas canvas) {
        // 画笔
        Paint axisPaint = new Paint();
        axisPaint.setColor(axisColor);
        axisPaint.setAntiAlias(true);
        // 绘制y轴
        canvas.drawLine(originX, originY, originX, originY - plotHeight, axisPaint);
        // 绘制x轴
        canvas.drawLine(originX, originY, originX + plotWidth, originY, axisPaint);

        // 画笔
        Paint scaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制x轴刻度文字
        for (int i = 0; i < labels.length; i++) {
            // Labels pair with column ticks by index, so there must be no more labels than
            // columns.
            scaleTextPaint.setTextSize(xLabelSize);
            scaleTextPaint.setColor(xLabelColor);
            // 绘制刻度线
            canvas.drawLine(originX + (columnOffsets[i]), originY, originX + (columnOffsets[i]), originY - 5, axisPaint);
            int[] bounds = measureText(labels[i], scaleTextPaint);

            int offsetX = (bounds[0] / 2);
            int offsety = xMargin - (bounds[1] / 2);
            canvas.drawText(labels[i], originX + columnOffsets[i] - offsetX, originY + offsety, scaleTextPaint);
        }

        // 根据数据动态计算最大值
         maxValue = computeMaxValue();

        // Grid row i is labelled maxValue / (rowCount - 1) * i, rounded to a whole number; with
        // maxValue 18 and 7 rows the labels are 0, 3, 6 up to 18.
        for (int i = 0; i < rowCount; i++) {
            scaleTextPaint.setTextSize(yLabelSize);
            scaleTextPaint.setColor(yLabelColor);
            // 绘制刻度线
            canvas.drawLine(originX, originY - rowOffsets[i], originX + 5, originY - rowOffsets[i], axisPaint);
            // 取整显示
            DecimalFormat df = new DecimalFormat("0");
            String formatStr = df.format(maxValue / (rowCount -1)  * i);

            int[] bounds = measureText(formatStr, scaleTextPaint);

            int offsetX = (bounds[0] / 2) + xMargin;
            int offsetY = bounds[1] / 2;
            canvas.drawText(formatStr, originX - offsetX, originY - rowOffsets[i] + offsetY, scaleTextPaint);
        }
    }

    /**
     * Target x is the column tick, and target y is scaled by value / maxValue against the top row
     * offset: a value of 9 with maxValue 18 and a top offset of 660 gives originY - 330.
     */
    private void createBars() {
        bars = new AnimatedBar[values.length];
        switch (this.animationType) {
            // Covers -2, Histogram's attribute default -1 and any unknown type: each bar starts at
            // its target, so the frame loop ends on its first run.
            default:
                for (int i = 0; i < values.length; i++) {
                    float tx = originX + columnOffsets[i];
                    float ty = originY - (values[i] / maxValue) * rowOffsets[rowOffsets.length - 1];

                    AnimatedBar bar = new AnimatedBar(tx, ty, tx, ty);
                    bar.setAnimation(new EaseAnimation());
                    bar.setSpeed(animationDuration);
                    bars[i] = bar;
                }
                break;
            // Bars rise from the x axis by twice animationDuration pixels per step; a duration of
            // 100 gives 200.
            case 0:
                for (int i = 0; i < values.length; i++) {
                    float tx = originX + columnOffsets[i];
                    float ty = originY - (values[i] / maxValue) * rowOffsets[rowOffsets.length - 1];

                    AnimatedBar bar = new AnimatedBar(tx, ty, tx, originY);
                    bar.setAnimation(new EaseAnimation());
                    bar.setSpeed(animationDuration * 2);
                    bars[i] = bar;
                }
                break;
            // Bars stay in place and fade in from alpha 0 by 1.5 times animationDuration per step:
            // 100 gives 150, so two steps reach 255.
            case 1:
                for (int i = 0; i < values.length; i++) {
                    float tx = originX + columnOffsets[i];
                    float ty = originY - (values[i] / maxValue) * rowOffsets[rowOffsets.length - 1];

                    AnimatedBar bar = new AnimatedBar(tx, ty, tx, ty);
                    bar.setAnimation(new StepAnimation());
                    bar.setAlpha(0);
                    bar.setSpeed(animationDuration * 3 / 2);
                    bars[i] = bar;
                }
                break;
        }
    }

    /**
     * Advances only the first unfinished bar per frame, so bars animate one after another. Each
     * run re-posts after animationDuration milliseconds and invalidates so the new positions are
     * drawn.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            for (AnimatedBar bar : bars) {
                if (!bar.isFinished()) {
                    needNewFrame = true;
                    bar.step();
                    break;
                }
            }
            if (needNewFrame) {
                postDelayed(this, animationDuration);
                invalidate();
            }
        }
    };


    /**
     * 获取值中最高排位
     */
    protected float computeMaxValue() {
        // Starting at 1 means empty or non-positive data still gives 18. The largest value rounds
        // up to 18, 30, 60 or 120, which gives steps of 3, 5, 10 or 20 with 7 rows; from 120 up
        // the value is used as is: 25 gives 30, 150 gives 150.
        float max = 1f;

        for (int i = 0; i < values.length; i++) {
            if (max < values[i]) {
                max = values[i];
            }
        }

        // 计算最大值范围
        if (max < 18) {
            max = 18;
        } else if (max < 30) {
            max = 30;
        } else if (max < 60) {
            max = 60;
        } else if (max < 120) {
            max = 120;
        }

        return max;
    }


    /**
     * @return {width, height}
     */
    protected int[] measureText(String text, Paint paint) {
        // Measures the tight pixel bounds of the glyphs, not the font line height.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        int width = rect.width();
        int height = rect.height();

        return new int[]{width, height};
    }

    public void setData(ChartData data) {
        if (data == null) {
            throw new NullPointerException("折线图数据不能为空!");
        }

        labels = data.getLabels();
        values = data.getValues();

        // A zero in the data keeps the view's current value, so zero itself cannot be applied
        // through setData.
        columnCount = valueOrDefault(columnCount, data.getColumnCount());
        rowCount = valueOrDefault(rowCount, data.getRowCount());
        axisColor = valueOrDefault(axisColor, data.getAxisColor());
        xLabelSize = valueOrDefault(xLabelSize, data.getXLabelSize());
        yLabelSize = valueOrDefault(yLabelSize, data.getYLabelSize());
        xLabelColor = valueOrDefault(xLabelColor, data.getXLabelColor());
        yLabelColor = valueOrDefault(yLabelColor, data.getYLabelColor());
        animationDuration = valueOrDefault((int) animationDuration, data.getAnimationDuration());
        // The animation type uses -2 as its not-set marker instead of zero, because 0 selects an
        // animation.
        animationType = data.getAnimationType() != -2 ? data.getAnimationType() : animationType;
        maxValue = data.getMaxValue() != 0 ? data.getMaxValue() : maxValue;
    }

    protected int valueOrDefault(int value, int dataValue) {
        return dataValue == 0 ? value : dataValue;
    }

    /**
     * Re-arms the insert animation, so the next onDraw rebuilds the bars from the new values and
     * replays it.
     */
    public void update(ChartData data) {
        maxValue = computeMaxValue();

        setData(data);


        animationPending = true;

        invalidate();
    }
}
