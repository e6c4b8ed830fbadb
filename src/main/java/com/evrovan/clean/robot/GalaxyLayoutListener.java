/*
 * Runs the galaxy view's setup once it has been laid out: paints, then particles, then the
 * animator, and then it tells its listener the galaxy is ready. The listener removes itself only
 * on API 16 and up.
 */
package com.evrovan.clean.robot;

import android.os.Build;
import android.view.ViewTreeObserver;

class GalaxyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final GalaxyBgView view;

    GalaxyLayoutListener(GalaxyBgView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.initPaints();
        view.initParticles();
        view.initAnimator();

        if (view.listener != null) {
            view.listener.onGalaxyReady();
        }

        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
