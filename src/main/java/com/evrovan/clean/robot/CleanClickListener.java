/*
 * Forwards clicks to the animListener of the OneKeyCleanAnimView it was built with; the listener
 * is read at click time, so one set after construction still receives clicks.
 */
package com.evrovan.clean.robot;

import android.view.View;

class CleanClickListener implements View.OnClickListener {
    final OneKeyCleanAnimView view;

    CleanClickListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A click reports onCleanClick; with no listener set, the click does nothing.
        if (view.animListener != null) {
            view.animListener.onCleanClick();
        }
    }
}
