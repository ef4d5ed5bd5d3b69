/*
 * Holds one histogram bar's position and opacity while an attached Animation moves it toward its
 * target. Chart creates one per value and its frame loop calls step and isFinished; Histogram
 * reads current Y and alpha when drawing.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.animation;

public class AnimatedBar {
    /**
     * Per-step amount: EaseAnimation reads it as pixels per step, StepAnimation as alpha added per
     * step.
     */
    private float speed = 100;
    private int alpha = 255;

    private float targetX;
    private float targetY;
    private float currentX;
    private float currentY;

    private Animation animation;

    public AnimatedBar(float targetX, float targetY, float currentX, float currentY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.currentX = currentX;
        this.currentY = currentY;
    }

    /**
     * With no animation attached this does nothing.
     */
    public void step() {
        if(animation != null) {
            animation.step(this);
        }
    }

    /**
     * The finished test is delegated to the attached animation.
     */
    public boolean isFinished() {
        return animation.isFinished(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
