/*
 * A FrameLayout that draws a grey full ring and then a green arc for the progress, in degrees,
 * starting at the top.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A ring around its children: a grey track and, over it, a green arc whose sweep is the progress
 * in degrees (0 to 360).
 */
public class PercentOvalViewGroup extends FrameLayout {
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PercentOvalViewGroup(Context context) {
        this(context, null);
    }

    public PercentOvalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and this line makes it run.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // The ring shows the new value only on the next redraw, since this setter does not
        // invalidate.
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 8 dp, so 24 px at a density of 3.
        float stroke = getResources().getDisplayMetrics().density * 8;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole ring inside the view's bounds.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#4ab848"));
        // The sweep starts at -90°, twelve o'clock, and runs clockwise by progress degrees: 90
        // gives a quarter ring and 180 a half.
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}
