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
        // This listener is never removed, so positioned limits the setup and the STEP_VIEWS
        // message to the first layout.
        if (!view.positioned) {
            // The offsets come from measured sizes, so they are only valid after layout.
            view.offsetX = view.trashSizeText.getWidth();
            view.statusOffsetX = view.statusText.getWidth() / 2;
            view.buttonOffsetY = view.cleanButton.getHeight() / 2;
            view.trashSizeText.setTranslationX(-view.offsetX);
            view.statusText.setTranslationX(view.statusOffsetX);
            view.cleanButton.setTranslationY(-view.buttonOffsetY);

            view.trashSizeText.setAlpha(0f);
            view.statusText.setAlpha(0f);
            view.cleanButton.setAlpha(0f);

            view.positioned = true;
            Message msg = Message.obtain();
            msg.what = OneKeyCleanAnimView.STEP_VIEWS;
            view.stepHandler.sendMessage(msg);
        }
    }
}
