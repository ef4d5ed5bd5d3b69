/*
 * Moves a bar's current X and Y a fixed distance per step toward its target, then snaps onto it.
 */
package com.telvorix.educationinformation.view.histogram_hidden_danger.animation;

public class EaseAnimation implements Animation {

    @Override
    public void step(AnimatedBar bar) {
        bar.setCurrentX(moveToward(bar.getCurrentX(), bar.getTargetX(), bar.getSpeed()));
        bar.setCurrentY(moveToward(bar.getCurrentY(), bar.getTargetY(), bar.getSpeed()));
    }

    @Override
    public boolean isFinished(AnimatedBar bar) {
        // Exact float comparison works because moveToward returns the target value itself once it
        // is close enough.
        return bar.getCurrentX() == bar.getTargetX() && bar.getCurrentY() == bar.getTargetY();
    }

    private float moveToward(float origin, float target, float speed) {
        float value = origin;
        if (origin < target) {
            value = origin + speed;
        } else if (origin > target) {
            value = origin - speed;
        }

        // Snaps once the gap is under one step, which also catches overshoot: 200 toward 250 at
        // speed 100 gives 300, a gap of 50, which is under 100, so 250 is returned.
        if (Math.abs(target - value) < speed) {
            return target;
        } else {
            return value;
        }
    }
}
