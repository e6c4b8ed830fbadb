/*
 * Slides the trash-size text in from the left and the status text in from the right while fading
 * both in.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class TextFadeListener implements ValueAnimator.AnimatorUpdateListener {

    final OneKeyCleanAnimView view;

    TextFadeListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        // At progress 0.25 the trash-size text sits 0.75 × offsetX left of its rest position, at
        // alpha 0.25.
        view.trashSizeText.setTranslationX(-view.offsetX
                * (1 - progress));
        view.statusText.setTranslationX(view.statusOffsetX * (1 - progress));

        view.trashSizeText.setAlpha(progress);
        view.statusText.setAlpha(progress);
    }
}
