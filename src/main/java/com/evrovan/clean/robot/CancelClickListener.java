package com.evrovan.clean.robot;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final OneKeyCleanAnimView view;

    CancelClickListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A click reports onAnimStart; with no listener set, the click does nothing.
        if (view.animListener != null) {
            view.animListener.onAnimStart();
        }
    }
}
