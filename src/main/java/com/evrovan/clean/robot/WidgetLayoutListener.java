/*
 * Reports onCleanStarted to the widget's listener after the widget's layout, then unregisters
 * itself on API 16 and up so later layouts don't repeat it.
 */
package com.evrovan.clean.robot;

import android.os.Build;
import android.view.ViewTreeObserver;

class WidgetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final OneKeyCleanWidgetView view;

    WidgetLayoutListener(OneKeyCleanWidgetView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.listener != null) {
            view.listener.onCleanStarted();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
