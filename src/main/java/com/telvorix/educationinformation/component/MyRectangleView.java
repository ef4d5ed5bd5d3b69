/*
 * An ImageView whose height is measured under its width's constraint.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView kept square: its height follows its width.
 */
public class MyRectangleView extends AppCompatImageView {

    public MyRectangleView(Context context) {
        super(context);
    }

    public MyRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec also serves as the height spec: an exact width of 200 px gives a height
        // of 200 px, while an at-most width caps the height at the same size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
