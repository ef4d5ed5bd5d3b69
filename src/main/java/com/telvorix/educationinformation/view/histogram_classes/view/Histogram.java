/*
 * A histogram view built on Chart: it reads colours, text sizes, grid counts and animation type
 * from XML attributes, then, after the axes, draws one filled bar per value with the number
 * printed above it. Bar tops and alpha come from the AnimatedPoint items that Chart builds, so
 * each redraw during the animation shows the current height and fade. setData expects
 * HistogramData and applies its bar colours over Chart's settings before requesting a redraw.
 */
package com.telvorix.educationinformation.view.histogram_classes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.view.histogram_classes.data.ChartData;
import com.telvorix.educationinformation.view.histogram_classes.data.HistogramData;

import java.text.DecimalFormat;

public class Histogram extends Chart {

    private int[] barColors;
    private int valueTextColor;
    private int valueTextSize;

    /**
     * Reads no attributes, so barColors stays null and bars use colorPrimary, while the text sizes
     * stay 0 unless setData supplies them.
     */
    public Histogram(Context context) {
        super(context);
    }

    public Histogram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public Histogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Defaults apply for attributes missing from the XML. Bar colours always come from a resource
     * array, not an attribute. The animation type default of -1 falls into Chart's show-at-once
     * case. recycle must come after the last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        //读取xml文件中相应的样式参数进行绘制
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.zqxchart_histogram);
        //坐标轴颜色
        axisColor = typed.getColor(R.styleable.zqxchart_histogram_histogramAxisColor, Color.YELLOW);
        //直方文字颜色
        valueTextColor = typed.getColor(R.styleable.zqxchart_histogram_histogramBarTextColor, Color.BLACK);
        //直方文字大小
        valueTextSize = typed.getInteger(R.styleable.zqxchart_histogram_histogramBarTextSize, 24);
        //x刻度值颜色
        xTextColor = typed.getColor(R.styleable.zqxchart_histogram_histogramLabelColorX, Color.BLACK);
        //y刻度值颜色
        yTextColor = typed.getColor(R.styleable.zqxchart_histogram_histogramLabelColorY, Color.BLACK);
        //x刻度值大小
        xTextSize = typed.getInteger(R.styleable.zqxchart_histogram_histogramLabelSizeX, 28);
        //y刻度值大小
        yTextSize = typed.getInteger(R.styleable.zqxchart_histogram_histogramLabelSizeY, 28);
        //列数量
        columnCount = typed.getInteger(R.styleable.zqxchart_histogram_histogramNumColumns, 7);
        //行数量
        rowCount = typed.getInteger(R.styleable.zqxchart_histogram_histogramNumRows, 7);
        //直方颜色
        barColors = getResources().getIntArray(R.array.histogram_color_classes);
        //动画类型
        animationType = typed.getInteger(R.styleable.zqxchart_histogram_histogramPlayAnimType, -1);
        //回收
        typed.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw must run first: it lays out the axes and, on the first draw after setData,
        // creates the items that drawBars indexes by value.
        super.onDraw(canvas);
        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        //直方画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        //绘制x直方值
        Paint pn = new Paint(Paint.ANTI_ALIAS_FLAG);
        pn.setTextSize(valueTextSize);
        pn.setColor(valueTextColor);
        DecimalFormat format = new DecimalFormat("0");
        //绘制矩形直方
        for (int i = 0; i < values.length; i++) {
            //绘制直方图
            try {
                // An index past the end of barColors throws and is caught, falling back to
                // colorPrimary, so there may be fewer colours than values.
                paint.setColor(barColors == null ? getResources().getColor(R.color.colorPrimary) : barColors[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                paint.setColor(getResources().getColor(R.color.colorPrimary));
            }
            //获取当前透明度
            int alpha = items[i].getAlpha();
            //修改透明度
            pn.setAlpha(alpha);
            // The bar and its number share one alpha, which stays 255 except during the fade
            // animation.
            paint.setAlpha(alpha);
            // The bar top is the item's moving end y, so in the grow animation it climbs from
            // originY to the value's height.
            float fromY = items[i].getEndY();
            // Bars span two thirds of a column, centred on the tick. For example, columnWidth 106
            // gives 35 px on each side under integer division.
            float fromX = originX + columnPositions[i] - columnWidth / 3;
            float toX = originX + columnPositions[i] + columnWidth / 3;
            float centerXTextPoi = (toX - fromX) / 2 + fromX;
            String data = format.format(values[i]);
            int[] bounds = measureText(data, pn);
            // The number's baseline sits one text height above the bar top.
            float centerYTextPoi = fromY - bounds[1];
            canvas.drawText(data, centerXTextPoi - bounds[0] / 2, centerYTextPoi, pn);
            canvas.drawRect(fromX, fromY, toX, originY, paint);
        }
    }

    @Override
    public void setData(ChartData data) {
        super.setData(data);
        // Any ChartData that is not a HistogramData throws ClassCastException here, after the
        // super call has already applied it.
        HistogramData histogramData = (HistogramData) data;
        // Null colours keep the colours loaded from the resource array.
        this.barColors = histogramData.getColors() != null ? histogramData.getColors() : barColors;
        this.valueTextSize = withDefault(valueTextSize, histogramData.getBarWidth());
        this.valueTextColor = withDefault(valueTextColor, histogramData.getSpacing());
        this.axisColor = withDefault(axisColor, histogramData.getAxisColor());
        // Needed because Chart.setData only flags the animation. This redraw is what runs
        // createItems and starts the runner.
        invalidate();
    }
}
