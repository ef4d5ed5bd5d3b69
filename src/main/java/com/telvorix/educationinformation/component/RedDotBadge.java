/*
 * A rounded red TextView that bindTarget places at the top end of a new frame, which takes the
 * target's place in its parent. setBadgeNumber decides both its text and whether it shows. The
 * setters return the badge for chaining.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge at the top right of the view it is bound to: style 0 a plain dot, any other style
 * the count. Hidden while there is nothing to count.
 */
public class RedDotBadge extends TextView {

    private int style;
    /**
     * Left, top, right and bottom in pixels, read only by bindTarget, so they must be set before
     * it is called.
     */
    private final int[] margins = new int[4];

    public RedDotBadge(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // A 16 dp minimum with an 8 dp corner radius makes the empty badge a round dot.
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(GONE);
    }

    public RedDotBadge setStyle(int style) {
        this.style = style;
        return this;
    }

    public RedDotBadge setShadowEnabled(boolean enabled) {
        // A 2 px grey shadow, offset one pixel down, when enabled; radius 0 removes it.
        setShadowLayer(enabled ? 2 : 0, 0, 1, Color.GRAY);
        return this;
    }

    public RedDotBadge setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        return this;
    }

    /** Puts the target and the badge into one frame, in the target's place. */
    public void bindTarget(View target) {
        // The target must already have a ViewGroup parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        badgeParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        frame.addView(this, badgeParams);
        // The frame takes the target's index and layout params, so it sits exactly where the
        // target was, with the target centred and the badge at the top end.
        parent.addView(frame, index, params);
    }

    public void setBadgeNumber(int number) {
        // Style 0 shows no text; otherwise 7 shows "7" and 120 shows "99+". Zero or a negative
        // number hides the badge.
        setText(style == 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
        setShown(number > 0);
    }

    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // dp to pixels, truncated: 16 dp at a density of 2.75 gives 44 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
