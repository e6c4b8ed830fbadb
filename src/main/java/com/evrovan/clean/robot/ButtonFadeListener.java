package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class ButtonFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final OneKeyCleanAnimView view;

    ButtonFadeListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        view.cleanButton.setTranslationY(-view.buttonOffsetY
                * (1 - progress));
        view.cleanButton.setAlpha(progress);

        // onButtonShown fires on every update whose value is at least 1, not only on the animator's
        // end.
        if (progress >= 1) {
            if (view.animListener != null) {
                view.animListener.onButtonShown();
            }
        }
    }
}
