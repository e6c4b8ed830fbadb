/*
 * Tells the widget's listener the clean finished when the animator ends, unless the widget's
 * stopped flag is set.
 */
package com.evrovan.clean.robot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WidgetAnimEndListener extends AnimatorListenerAdapter {

    final OneKeyCleanWidgetView view;

    WidgetAnimEndListener(OneKeyCleanWidgetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An end that comes from stopClean reports nothing.
        if (!view.stopped) {
            // Without a listener, the end is dropped.
            if (view.listener != null) {
                view.listener.onCleanFinished();
            }
        }
    }
}
