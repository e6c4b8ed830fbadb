/*
 * Drives the opening phase: up to 25 turns, and growth from scale 0 to 1.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class TurntableSpinListener implements ValueAnimator.AnimatorUpdateListener {
    final TurntableView view;

    TurntableSpinListener(TurntableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        view.targetRotation = 360 * progress * 25;

        // After 7000 ms of play the rocket fades as the value rises and the dots show; after 8000
        // ms, rotation and scale are left to TurntableOffsetListener.
        if (animation.getCurrentPlayTime() > 7000) {
            view.bitmapAlpha = (int) ((1 - progress) * 255);
            view.showDots = true;
        }
        if (animation.getCurrentPlayTime() > 8000) {
            return;
        }
        view.rotation = view.targetRotation;
        view.scale = progress;
        view.invalidate();
    }
}
