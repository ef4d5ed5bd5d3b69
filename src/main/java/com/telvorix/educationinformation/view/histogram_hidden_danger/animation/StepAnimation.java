/*
 * Fades a bar in by adding the bar's speed to its alpha each step, capped at fully opaque 255.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.animation;

public class StepAnimation implements Animation {
    @Override
    public void step(AnimatedBar bar) {
        // Speed is truncated to int; at speed 150, alpha goes 0, 150, 255.
        bar.setAlpha(clampAdd(bar.getAlpha(), (int) bar.getSpeed()));
    }

    @Override
    public boolean isFinished(AnimatedBar bar) {
        return bar.getAlpha() == 255;
    }

    private int clampAdd(int origin, int add) {
        int value = origin + add;
        return value < 255 ? value : 255;
    }
}
