/*
 * Widens glowRadius from one to two ring radii. It does not redraw, so the change shows on the
 * next frame another listener invalidates.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class TurntableRadiusListener implements ValueAnimator.AnimatorUpdateListener {

    final TurntableView view;

    TurntableRadiusListener(TurntableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        view.glowRadius = (progress + 1) * view.ringRadius;
    }
}
