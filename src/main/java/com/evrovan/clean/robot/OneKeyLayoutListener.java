/*
 * After layout, builds the animation view's child views and then its animators, and on API 16 and
 * up unregisters itself so this runs once.
 */
package com.evrovan.clean.robot;

import android.os.Build;
import android.view.ViewTreeObserver;

class OneKeyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final OneKeyCleanAnimView view;

    OneKeyLayoutListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.initViews();
        view.initAnimators();
        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
