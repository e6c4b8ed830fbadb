/*
 * Keeps the rocket turning after the first phase by adding up to 14 turns to targetRotation.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class TurntableOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    final TurntableView view;

    TurntableOffsetListener(TurntableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        // SlowInterpolator stops the value at 0.84, so the extra spin ends at 0.84 × 5040 = 4233.6
        // degrees.
        view.rotation = view.targetRotation + progress * 360 * 14;
        view.invalidate();
    }
}
