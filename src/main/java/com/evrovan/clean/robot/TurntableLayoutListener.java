/*
 * Once the turntable is laid out, builds paints, then dots and ring radius, then the bitmap, then
 * animators. It then tells its ready listener and requests a redraw; removal only happens on API
 * 16 and up.
 */
package com.evrovan.clean.robot;

import android.os.Build;
import android.view.ViewTreeObserver;

class TurntableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TurntableView view;

    TurntableLayoutListener(TurntableView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.initPaints();
        view.createDots();
        view.initBitmap();
        view.initAnimators();
        if (view.listener != null) {
            view.listener.onReady();
        }
        view.invalidate();
        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
