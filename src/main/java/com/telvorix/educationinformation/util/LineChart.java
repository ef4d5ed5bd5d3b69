/*
 * Draws a two-series line chart from a keyIndexLinebean: axes, x labels with seven tick marks, y
 * labels with horizontal grid lines, and two polylines for the current and comparison values.
 * setData stores the bean and requests a redraw; onDraw derives all layout from the current view
 * size on each pass, using one seventh of the width as left and right margin and one eighth of the
 * height as top and bottom margin. Values are mapped linearly between the bean's min and max.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telvorix.educationinformation.bean.keyIndexLinebean;
import com.telvorix.educationinformation.live.util.DensityUtil;

public class LineChart extends View {

    private Paint nowLinePaint;
    private Paint lastLinePaint;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint labelLeftPaint;
    private keyIndexLinebean data;
    /**
     * Kept between draws; when the bean has no x labels it keeps the previous value, which is 0
     * before any labels are drawn, so the tick marks then stack at the y axis.
     */
    private float xStep;
    private Paint dashPaint;
    private Paint gridPaint;
    public void setData(keyIndexLinebean data){
        this.data=data;
        invalidate();
    }

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each paint is set up once here and reused by every onDraw call; the two series paints differ
     * only in color.
     */
    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {//在这里初始化需要的参数
        super(context, attrs, defStyleAttr);
        //new出画笔
        //画笔的颜色
        nowLinePaint = new Paint();
        nowLinePaint.setAntiAlias(true);//是否去掉锯齿
        nowLinePaint.setColor(Color.parseColor("#20D763"));
        nowLinePaint.setStrokeWidth(3);//画笔的线宽度
        nowLinePaint.setStrokeCap(Paint.Cap.ROUND);//画笔结束的时候的方式
        nowLinePaint.setStyle(Paint.Style.STROKE);//画笔的风格，因为画的是一个线性需要描边
        //new出画笔
        lastLinePaint = new Paint();
        lastLinePaint.setAntiAlias(true);//是否去掉锯齿
        lastLinePaint.setColor(Color.parseColor("#FFB709"));
        lastLinePaint.setStrokeWidth(3);//画笔的线宽度
        lastLinePaint.setStrokeCap(Paint.Cap.ROUND);//画笔结束的时候的方式
        lastLinePaint.setStyle(Paint.Style.STROKE);//画笔的风格，因为画的是一个线性需要描边

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(Color.parseColor("#50000000"));

        labelLeftPaint = new Paint();
        labelLeftPaint.setAntiAlias(true);
        labelLeftPaint.setTextAlign(Paint.Align.LEFT);
        labelLeftPaint.setColor(Color.BLACK);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(DensityUtil.spToPx(12.0F));
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1);
        //网格
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#50000000"));
        gridPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the float assignment: a width of 705 gives 100, not
        // 100.7.
        float leftPadding = getWidth() / 7;
        float bottomPadding = getHeight() / 8;

        // The y axis starts 18 px above the top margin and the x axis runs 9 px past the right
        // margin.
        canvas.drawLine(leftPadding, bottomPadding - 18, leftPadding, getHeight() - bottomPadding, axisPaint);
        canvas.drawLine(leftPadding, getHeight() - bottomPadding, getWidth() - leftPadding+9, getHeight() - bottomPadding, axisPaint);

        if (data != null){
            if (data.getX_numbers() != null){
                // The plot width is split into six gaps for seven label slots: width 700 gives
                // leftPadding 100 and xStep 500 / 6 ≈ 83.3, so labels sit at x = 100, 183.3 … 600.
                xStep = (getWidth()-leftPadding - leftPadding) / 6;
                for (int i = 0; i < data.getX_numbers().size(); i++) {
                    canvas.drawText(data.getX_numbers().get(i), leftPadding + i * xStep, bottomPadding * 8, labelPaint);
                }
            }
            for (int j = 0; j < 7; j++) {
                canvas.drawLine(leftPadding + j * xStep, getHeight() - bottomPadding + 12, leftPadding + j * xStep, getHeight() - bottomPadding, gridPaint);
            }
            if (data.getY_numbers() != null){
                // Labels are spread evenly from the x axis to the top margin: with height 800 and
                // five labels, yStep = 600 / 4 = 150.
                float yStep = (getHeight() - bottomPadding - bottomPadding) / (data.getY_numbers().size() - 1);
                for (int i = 0; i < data.getY_numbers().size(); i++) {
                    // Shifted down by half of dashPaint's default text size so the text sits near
                    // its grid line; x is the middle of the left margin.
                    canvas.drawText(data.getY_numbers().get(i), leftPadding / 2, getHeight() - bottomPadding - i * yStep + dashPaint.getTextSize() / 2, labelPaint);
                }
                Path path = new Path();
                DashPathEffect effect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
                // Clearing the path effect makes the grid lines solid.
                dashPaint.setPathEffect(null);
                dashPaint.setColor(0xFFEDEDED);
                // Starts at 1 because index 0 lies on the x axis, which is already drawn; each
                // line spans the six x steps.
                for (int i = 1; i < data.getY_numbers().size(); i++) {
                    path.moveTo(leftPadding, getHeight() - bottomPadding - i * yStep);
                    path.lineTo(xStep*6 + leftPadding, getHeight() - bottomPadding - i * yStep);

                }
                canvas.drawPath(path, dashPaint);
            }

            // Horizontal distance between data points; X_datas points fill the full plot width, so
            // 7 points give the same spacing as the labels.
            float maxX = (getWidth() - leftPadding - leftPadding)/(data.getX_datas() - 1);
            Path nowPath = new Path();//实际操作的画笔路径
            Path lastPath = new Path();//对比的画笔路径
            // Both series are built only when both lists are present; otherwise the empty paths
            // drawn below render nothing.
            if (data.getLast_numbers() != null&&data.getNow_numbers() != null){
                //实际的画笔路径，根据数据forupdata
                for (int i = 0; i < data.getNow_numbers().size(); i++) {
                    if (i > 0){
                        // min maps onto the x axis and max onto the plot top. Height 800 gives
                        // bottomPadding 100, and with min 0, max 100, value 25: y = 700 - 25 * 600
                        // / 100 = 550.
                        nowPath.lineTo(leftPadding + i * maxX,
                                (getHeight()-bottomPadding- (data.getNow_numbers().get(i)  - data.getMin()) * (getHeight()- bottomPadding - bottomPadding) / (data.getMax() - data.getMin())));
                    }else {
                        // The first point starts the path with moveTo; every later point extends
                        // it with lineTo.
                        nowPath.moveTo(leftPadding + i * maxX,
                                (getHeight()-bottomPadding- (data.getNow_numbers().get(i)  - data.getMin()) * (getHeight()- bottomPadding - bottomPadding) / (data.getMax() - data.getMin())));
                    }
                }
                //对比的画笔路径，根据数据forupdata
                for (int j = 0; j < data.getLast_numbers().size(); j++) {
                    if (j > 0){
                        // Same mapping as the current series, so both lines share one vertical
                        // scale from min to max.
                        lastPath.lineTo(leftPadding + j * maxX,
                                (getHeight()-bottomPadding- (data.getLast_numbers().get(j) - data.getMin()) * (getHeight()- bottomPadding - bottomPadding) / (data.getMax() - data.getMin())));
                    }else {
                        lastPath.moveTo(leftPadding + j * maxX,
                                (getHeight()-bottomPadding- (data.getLast_numbers().get(j) - data.getMin()) * (getHeight()- bottomPadding - bottomPadding) / (data.getMax() - data.getMin())));
                    }
                }


            }
            canvas.drawPath(nowPath,nowLinePaint );
            canvas.drawPath(lastPath,lastLinePaint );

        }
    }

}
