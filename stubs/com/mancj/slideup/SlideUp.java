// Stand-in for the slide-up panel helper (com.mancj.slideup.SlideUp): slides the panel in from the bottom; dragging it down slides it out.
package com.mancj.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only a panel sliding up from the bottom is built here, made with a plain constructor; the
 * library also offers other slide directions, a builder with a start state and touchable area, and
 * immediate show and hide.
 */
public class SlideUp {

    public interface SlideListener {
        /** How far the panel is down, from 0 (fully shown) to 100 (fully hidden). */
        void onSlideDown(float percent);

        void onVisibilityChanged(int visibility);
    }

    private final View panel;
    private SlideListener listener;
    private float downY;

    public SlideUp(final View panel) {
        this.panel = panel;
        panel.setVisibility(View.GONE);
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveTo(Math.max(0, event.getRawY() - downY));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (panel.getTranslationY() > panel.getHeight() / 5f) {
                            animateOut();
                        } else {
                            animateIn();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void animateIn() {
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onVisibilityChanged(View.VISIBLE);
            }
            panel.setTranslationY(panel.getHeight());
        }
        animate(0, false);
    }

    public void animateOut() {
        animate(panel.getHeight(), true);
    }

    private void animate(float to, final boolean hide) {
        ValueAnimator animator = ValueAnimator.ofFloat(panel.getTranslationY(), to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) {
                    panel.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onVisibilityChanged(View.GONE);
                    }
                }
            }
        });
        animator.start();
    }

    private void moveTo(float translationY) {
        panel.setTranslationY(translationY);
        if (listener != null) {
            float height = panel.getHeight();
            listener.onSlideDown(height > 0 ? Math.min(100, translationY * 100 / height) : 0);
        }
    }
}
