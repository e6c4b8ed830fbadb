package com.evrovan.clean.robot;

import android.os.Message;
import android.view.ViewTreeObserver;

class OneKeyPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final OneKeyCleanAnimView view;

    OneKeyPositionListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // This listener is never removed, so isRunning limits the setup and the STEP_VIEWS message
        // to the first layout.
        if (!view.isRunning) {
            // The offsets come from measured sizes, so they are only valid after layout. offsetY
            // holds half the statusText width and is used as an X translation.
            view.offsetX = view.trashSizeText.getWidth();
            view.offsetY = view.statusText.getWidth() / 2;
            view.scale = view.cleanButton.getHeight() / 2;
            view.trashSizeText.setTranslationX(-view.offsetX);
            view.statusText.setTranslationX(view.offsetY);
            view.cleanButton.setTranslationY(-view.scale);

            view.trashSizeText.setAlpha(0f);
            view.statusText.setAlpha(0f);
            view.cleanButton.setAlpha(0f);

            view.isRunning = true;
            Message msg = Message.obtain();
            msg.what = OneKeyCleanAnimView.STEP_VIEWS;
            view.stepHandler.sendMessage(msg);
        }
    }
}
