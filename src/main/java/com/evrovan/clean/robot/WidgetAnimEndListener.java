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
        // An end that arrives while cleaning is set reports nothing.
        if (!view.cleaning) {
            if (view.listener != null) {
                view.listener.onCleanFinished();
            }
        }
    }
}
