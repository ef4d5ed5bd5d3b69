/*
 * Moves a point's end coordinates toward its fixed start by the point's speed each step, and
 * finishes once both coordinates equal the start exactly.
 */
package com.telvorix.educationinformation.view.histogram_classes.animation;

public class LinearMoveStep implements AnimationStep {

    @Override
    public void apply(AnimatedPoint point) {
        point.setEndX(moveTowards(point.getEndX(), point.getStartX(), point.getSpeed()));
        point.setEndY(moveTowards(point.getEndY(), point.getStartY(), point.getSpeed()));

    }

    @Override
    public boolean isDone(AnimatedPoint point) {
        return point.getEndX() == point.getStartX() && point.getEndY() == point.getStartY();
    }

    private float moveTowards(float current, float target, float speed) {
        if (current < target) {
            current += speed;
        } else if (current > target) {
            current -= speed;
        }
        // Snaps to the target when it is within one step. For example, current 500, target 200 and
        // speed 200 give 300, which is 100 away, so 200 is returned. With a speed of zero the
        // value never changes.
        return Math.abs(target - current) < speed ? target : current;
    }
}
