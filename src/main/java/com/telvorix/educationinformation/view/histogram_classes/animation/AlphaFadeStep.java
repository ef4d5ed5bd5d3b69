/*
 * Fades a point in: each step adds the point's speed, cut to an int, to its alpha and caps the sum
 * at 255, and the fade counts as done at exactly 255.
 */
package com.telvorix.educationinformation.view.histogram_classes.animation;

public class AlphaFadeStep implements AnimationStep {

    @Override
    public void apply(AnimatedPoint point) {
        point.setAlpha(addClamped(point.getAlpha(), (int) point.getSpeed()));
    }

    @Override
    public boolean isDone(AnimatedPoint point) {
        return point.getAlpha() == 255;
    }

    private int addClamped(int color, int summand) {
        int sum = color + summand;
        return sum < 0xff ? sum : 0xff;
    }
}
