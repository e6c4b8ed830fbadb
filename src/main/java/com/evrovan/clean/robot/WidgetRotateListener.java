/*
 * Drives the widget's first phase: 20 turns per unit of value, and a scale that follows the value
 * up to 1.54. scaledUp is cleared each frame and set only when the value is exactly 1.8.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class WidgetRotateListener implements ValueAnimator.AnimatorUpdateListener {

    final OneKeyCleanWidgetView view;

    WidgetRotateListener(OneKeyCleanWidgetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        view.spinAngle = 360 * progress * 20;
        float scale = 1.54f;
        // At 1.7, scale is 1.54 and spinAngle is 12240.
        view.scale = progress > scale ? scale : progress;
        view.rotateAngle = view.spinAngle;
        view.scaledUp = false;

        // the recoil phase may only run once the end value is reached
        if (progress == 1.8f) {
            view.scaledUp = true;
        }
    }
}
