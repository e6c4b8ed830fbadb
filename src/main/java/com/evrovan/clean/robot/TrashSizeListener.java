/*
 * Slides the widget's content by bandWidth as its animator runs. Once the value reaches 1, it
 * makes the widget touchable and sets the subtitle to the memory freed since availableAtStart was
 * taken.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

import com.evrovan.clean.robot.util.MemoryUtils;

class TrashSizeListener implements ValueAnimator.AnimatorUpdateListener {

    final OneKeyCleanWidgetView widgetView;

    TrashSizeListener(OneKeyCleanWidgetView widgetView) {
        this.widgetView = widgetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        // direction 0 slides right; any other value slides left.
        widgetView.offsetX = (widgetView.direction == 0 ? widgetView.bandWidth : -widgetView.bandWidth) * progress;

        if (progress >= 1.0f) {
            widgetView.touchable = true;

            // fall back to a random amount when nothing was freed
            long n = MemoryUtils.getAvailableMemory(widgetView.getContext()) - widgetView.availableAtStart;
            // The random fallback lies from 10 to 29, since the cast drops the fraction.
            n = (0 < n ? n : (long) (Math.random() * (20) + 10));
            widgetView.subtitleText = MemoryUtils.formatSize(widgetView.getContext().getApplicationContext(), n) + "垃圾";
        }
        widgetView.invalidate();
    }
}
