/*
 * An Android View that draws chart axes with ticks and labels and drives one animated point per
 * value, which subclasses use to draw bars. setData copies a ChartData and marks the animation as
 * pending. Each onDraw recomputes the layout from the current size and draws the axes, which also
 * recomputes maxValue. On the first draw after setData it builds the AnimatedPoint items and posts
 * animationRunner. The runner steps the first unfinished point, reposts itself after animDuration
 * ms and invalidates, so the points animate one after another until all are done.
 */
package com.telvorix.educationinformation.view.histogram_classes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvorix.educationinformation.view.histogram_classes.animation.AlphaFadeStep;
import com.telvorix.educationinformation.view.histogram_classes.animation.AnimatedPoint;
import com.telvorix.educationinformation.view.histogram_classes.animation.LinearMoveStep;
import com.telvorix.educationinformation.view.histogram_classes.data.ChartData;

import java.text.DecimalFormat;

public class Chart extends View {
    //原点坐标点
    protected float originX;
    protected float originY;
    //实际绘制宽
    protected int plotWidth;
    protected int plotHeight;
    //单元格宽高
    protected int columnWidth;
    protected int rowHeight;
    //刻度线条坐标
    protected int[] columnPositions;
    protected int[] rowPositions;
    //对应横坐标的名字
    protected String[] labels = new String[0];
    //对应直方图数据，类型应该与Y轴数据类型一致
    protected Float[] values = new Float[0];
    //坐标轴颜色
    protected int axisColor;
    //x坐标轴刻度值大小
    protected int xTextSize;
    //y坐标轴刻度值大小
    protected int yTextSize;
    //x坐标轴刻数值颜色
    protected int xTextColor;
    //y坐标轴刻度值颜色
    protected int yTextColor;
    //动画项
    protected AnimatedPoint[] items;

    //x轴单位间隔量
    protected final int xGap = 50;
    //y轴单位间隔量
    protected final int yGap = 40;
    //原点到y轴线的距离
    protected final int leftPadding = 100;
    //原点到x轴线的距离
    protected final int bottomPadding = 100;
    //列的数量即x轴单位个数
    protected int columnCount = 7;
    //行的数量即y轴单位个数
    protected int rowCount = 7;
    //最大值
    protected float maxValue = 0f;
    //是否执行动画
    protected boolean animationPending = true;
    //动画时长
    protected long animDuration = 100;
    //动画类型  （0：自底向上 直线 ；1：渐变；其他：直接显示）
    protected int animationType = -2;


    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, so a size change takes effect on the next frame.
        computeLayout();
        drawAxes(canvas);
        // Items are built on the first draw after each setData, after drawAxes has set maxValue,
        // which their heights depend on.
        if (animationPending) {
            createItems();
            post(animationRunner);
            animationPending = false;
        }
    }

    /**
     * 计算并确定相关布局
     */
    private void computeLayout() {
        // The plot area is the view size minus its padding and the fixed left and bottom margins.
        plotWidth = getWidth() - getPaddingLeft() - getPaddingRight() - leftPadding;
        plotHeight = getHeight() - getPaddingTop() - getPaddingBottom() - bottomPadding;
        //两条坐标轴线的距离按计算得到
        columnWidth = (plotWidth - xGap - plotWidth % columnCount) / columnCount;
        // Rows use rowCount-1 gaps because row 0 sits on the x axis, so rowCount must exceed 1 and
        // columnCount must be non-zero. For example, plotHeight 700 with 7 rows gives (700-40-0)/6
        // = 110, and plotWidth 800 with 7 columns gives (800-50-2)/7 = 106.
        rowHeight = (plotHeight - yGap - plotHeight % rowCount) / (rowCount - 1);
        //坐标原点
        originX = getPaddingLeft() + leftPadding;
        // The y axis, drawn up from here by plotHeight, ends xGap below the top padding. The space
        // under the x axis holds its labels.
        originY = getPaddingTop() + plotHeight + xGap;
        //所有刻度线坐标位置
        columnPositions = new int[columnCount];
        rowPositions = new int[rowCount];
        for (int i = 0; i < columnCount; i++) {
            // Column ticks start one column width right of the origin, so the first bar does not
            // sit on the y axis.
            columnPositions[i] = columnWidth * (1 + i);
        }
        for (int i = 0; i < rowCount; i++) {
            rowPositions[i] = rowHeight * i;
        }
    }

    /**
     * 绘制坐标轴
     *
     * @param canvas 画布
     */
    private void drawAxes(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(axisColor);
        paint.setAntiAlias(true);
        //绘制y轴坐标线
        canvas.drawLine(originX, originY, originX, originY - plotHeight, paint);
        //绘制x轴坐标线
        canvas.drawLine(originX, originY, originX + plotWidth, originY, paint);

        //开始绘制刻度值
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        //绘制x轴坐标刻度值
        for (int i = 0; i < labels.length; i++) {
            // One tick and label is drawn per label at columnPositions[i], so labels must not
            // outnumber columnCount.
            p.setTextSize(xTextSize);
            p.setColor(xTextColor);
            //绘制刻度线
            canvas.drawLine(originX + columnPositions[i], originY, originX + columnPositions[i], originY - 5, paint);
            //绘制刻度值
            int[] boundsX = measureText(labels[i], p);
            int xTextCenterX = boundsX[0] / 2;
            // The baseline sits xGap below the axis less half the text height, which roughly
            // centres the label in that band.
            int xTextCenterY = xGap - boundsX[1] / 2;
            canvas.drawText(labels[i], originX + columnPositions[i] - xTextCenterX, originY + xTextCenterY, p);
        }
        //绘制y轴的坐标刻度值
        maxValue = computeMaxValue();
        // Tick labels are i/(rowCount-1) of the maximum just computed. For example, max 60 with 7
        // rows gives 0, 10, …, 60.
        for (int i = 0; i < rowCount; i++) {
            p.setTextSize(yTextSize);
            p.setColor(yTextColor);
            //绘制刻度线
            canvas.drawLine(originX, originY - rowPositions[i], originX + 5, originY - rowPositions[i], paint);
            //绘制刻度值
            DecimalFormat format = new DecimalFormat("0");
            // The "0" pattern prints whole numbers only, so a fractional step is rounded.
            String value = format.format((maxValue / (rowCount - 1)) * i);
            int[] boundsY = measureText(value, p);
            int yTextCenterX = boundsY[0] / 2;
            int yTextCenterY = boundsY[1] / 2;
            // The label is centred xGap left of the axis and vertically on its tick.
            canvas.drawText(value, originX - xGap - yTextCenterX, (originY - rowPositions[i]) + yTextCenterY, p);
        }
    }

    /**
     * 创建动画项
     */
    private void createItems() {
        //创建直方数组
        items = new AnimatedPoint[values.length];
        // Every case puts the start at the value's bar top: x at its column tick, and y at originY
        // minus value/maxValue of the top tick height. For example, value 30, max 60 and top tick
        // 660 give originY-330. values must not outnumber columnCount.
        switch (animationType) {
            //自底向上 直线加载
            case 0:
                for (int i = 0; i < values.length; i++) {
                    final float xPoi = originX + columnPositions[i];
                    final float yPoi = originY - values[i] / maxValue * rowPositions[rowPositions.length - 1];
                    // The end begins at the x axis, so LinearMoveStep raises it to the bar top at
                    // 2*animDuration px per step, growing the bar from the axis.
                    final AnimatedPoint item = new AnimatedPoint(xPoi, yPoi, xPoi, originY);
                    item.setAnimation(new LinearMoveStep());
                    item.setSpeed(2 * animDuration);
                    items[i] = item;
                }
                break;
            //渐变
            case 1:
                for (int i = 0; i < values.length; i++) {
                    final float xPoi = originX + columnPositions[i];
                    final float yPoi = originY - values[i] / maxValue * rowPositions[rowPositions.length - 1];
                    final AnimatedPoint item = new AnimatedPoint(xPoi, yPoi, xPoi, yPoi);
                    item.setAnimation(new AlphaFadeStep());
                    // Alpha starts at 0 so AlphaFadeStep fades it in. With the default 100 ms
                    // duration, alpha rises by 150 per step and reaches 255 in two steps.
                    item.setAlpha(0x00);
                    item.setSpeed(3 * animDuration / 2);
                    items[i] = item;
                }
                break;
            //起点即终点，直接显示
            default:
                for (int i = 0; i < values.length; i++) {
                    final float xPoi = originX + columnPositions[i];
                    final float yPoi = originY - values[i] / maxValue * rowPositions[rowPositions.length - 1];
                    // The start already equals the end, so the point is done at once and the bar
                    // appears at full height.
                    final AnimatedPoint item = new AnimatedPoint(xPoi, yPoi, xPoi, yPoi);
                    item.setAnimation(new LinearMoveStep());
                    item.setSpeed(animDuration);
                    items[i] = item;
                }
                break;
        }
    }

    /**
     * 执行动画任务
     */
    private Runnable animationRunner = new Runnable() {
        @Override
        public void run() {
            // Only the first unfinished point advances per tick, and break stops the loop, so the
            // bars animate in order. Once every point is done, or items is empty, nothing is
            // reposted and the loop ends.
            for (AnimatedPoint item : Chart.this.items) {
                if (!item.isDone()) {
                    item.step();
                    // animDuration serves as the tick delay in ms as well as the base of the step
                    // speeds set in createItems.
                    Chart.this.postDelayed(this, animDuration);
                    Chart.this.invalidate();
                    break;
                }
            }
        }
    };

    /**
     * 计算出y坐标轴最大刻度值
     *
     * @return 最大刻度值
     */
    protected float computeMaxValue() {
        // Takes the largest value, starting from 1, then raises it to the first of 18, 30, 60 or
        // 120 that exceeds it. Maxima of 120 and above are kept. For example, 25 gives 30, 18
        // gives 30 and 150 stays 150. Empty values give 18, and null elements cannot be unboxed.
        float max = 1;
        for (int i = 0; i < values.length; i++) {
            if (max < values[i])
                max = values[i];
        }
        if (max < 18)
            max = 18;
        else if (max < 30) {
            max = 30;
        } else if (max < 60) {
            max = 60;
        } else if (max < 120) {
            max = 120;
        }
        return max;
    }

    /**
     * 测量字符串长度和高度
     *
     * @param text  字符串
     * @param paint 画笔
     * @return 长和宽【0：长；1：宽】
     */
    protected int[] measureText(String text, Paint paint) {
        // Gives the ink bounds from getTextBounds, which callers use to centre text.
        Rect boundsX = new Rect();
        paint.getTextBounds(text, 0, text.length(), boundsX);
        int[] result = new int[]{boundsX.width(), boundsX.height()};
        return result;
    }

    /**
     * 初始化必要的数据
     *
     * @param data 图表数据
     */
    public void setData(ChartData data) {
        if (data == null) {
            throw new NullPointerException("折线图数据不能为空!");
        }
        // The getters never return null, so drawing can loop over both arrays directly.
        this.labels = data.getLabels();
        this.values = data.getValues();
        // withDefault keeps the view's current value wherever the data holds 0, so unset builder
        // fields do not wipe values read from XML.
        this.columnCount = withDefault(columnCount, data.getColumnCount());
        this.rowCount = withDefault(rowCount, data.getRowCount());
        this.axisColor = withDefault(axisColor, data.getAxisColor());
        this.xTextSize = withDefault(xTextSize, data.getXTextSize());
        this.yTextSize = withDefault(yTextSize, data.getYTextSize());
        this.xTextColor = withDefault(xTextColor, data.getXTextColor());
        this.yTextColor = withDefault(yTextColor, data.getYTextColor());
        this.animDuration = withDefault((int) animDuration, data.getDuration());
        // Only -2 keeps the current type. Any other value, including -1, replaces it.
        this.animationType = data.getAnimationType() != -2 ? data.getAnimationType() : animationType;
        this.maxValue = (data.getMaxValue() != 0) ? data.getMaxValue() : maxValue;
        // Makes the next onDraw rebuild the items and restart the animation. Chart.setData does
        // not redraw by itself, but Histogram's override calls invalidate.
        this.animationPending = true;
    }

    /**
     * Because 0 means not set, a real 0, such as colour 0 (fully transparent), cannot be applied
     * through setData.
     */
    protected int withDefault(int oldVal, int newVal) {
        return (newVal != 0) ? newVal : oldVal;
    }

}
