package com.evrovan.clean.robot;

import android.os.Message;

class OneKeyReadyListener implements TurntableView.OnReadyListener {

    final OneKeyCleanAnimView view;

    OneKeyReadyListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
        Message msg = Message.obtain();
        // Forwards readiness to stepHandler as what = 2.
        msg.what = 2;
        view.stepHandler.sendMessage(msg);
    }
}
