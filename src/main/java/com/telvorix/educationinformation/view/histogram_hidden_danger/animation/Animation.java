/*
 * Strategy that advances an AnimatedBar one frame and reports completion.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.animation;

/**
 * 柱状图动画接口
 *
 */
public interface Animation {
    void step(AnimatedBar bar);
    boolean isFinished(AnimatedBar bar);
}
