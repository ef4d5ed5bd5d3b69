/*
 * Holds one animated bar end: a fixed start point, an end point that moves, an alpha and a speed,
 * plus the AnimationStep that changes them. step hands the point to that step object, which reads
 * and writes these fields, and isDone asks the same object. With no step set, step does nothing,
 * but isDone needs setAnimation to have been called first.
 */
package com.telvorix.educationinformation.view.histogram_classes.animation;

public class AnimatedPoint {
    //动画具体逻辑
    private AnimationStep animation;
    //动画移动速度
    private float speed = 100f;
    //透明度 0-255
    private int alpha = 255;
    //初始点x，y坐标
    private float startX;
    private float startY;
    //终点x，y坐标
    private float endX;
    private float endY;

    /**
     * The end point is the one that moves. The start stays fixed and is the target that
     * LinearMoveStep moves the end toward.
     */
    public AnimatedPoint(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public void step() {
        if (animation != null) {
            animation.apply(this);
        }
    }

    public boolean isDone() {
        return animation.isDone(this);
    }

    public void setAnimation(AnimationStep animation) {
        this.animation = animation;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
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
