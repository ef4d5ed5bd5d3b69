package com.telvorix.educationinformation.view.histogram_classes.animation;

/**
 * Per-frame behaviour of an AnimatedPoint; apply is repeated until isDone returns true.
 */
public interface AnimationStep {

    /**
     * Apply logic
     */
    void apply(AnimatedPoint point);

    /**
     * Checks whether the animation has finished
     *
     * @return true if the animation should
     * no longer be repeated, false otherwise
     */
    boolean isDone(AnimatedPoint point);
}
