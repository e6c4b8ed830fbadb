package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class WidgetRecoilListener implements ValueAnimator.AnimatorUpdateListener {

    final OneKeyCleanWidgetView view;

    WidgetRecoilListener(OneKeyCleanWidgetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Does nothing until WidgetRotateListener sets scaledUp.
        if (!view.scaledUp) {
            return;
        }
        float progress = (Float) animation.getAnimatedValue();

        if (progress < 1.4f) {
            view.showParticles = false;
            view.showLogo = false;
            view.showStatus = true;

            // At 1.35, glowAlpha is 95, ringAlpha is 127 and iconScale is 0.25.
            view.glowAlpha = (int) (191 * (1.4f - progress) * 10);
            view.iconScale = 5 * (1.4f - progress);
            view.ringAlpha = (int) ((1.4f - progress) * 255 * 10);
        }

        // spin backwards as the value falls from 1.54
        view.rotateAngle = view.spinAngle + (1.54f - progress) * 360 * 8.1f;
        // At 1.54 the extra spin is 0, so rotateAngle equals spinAngle.
        view.scale = progress;
    }
}
