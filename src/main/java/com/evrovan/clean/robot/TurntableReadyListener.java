/*
 * Turns the turntable's onReady callback into a STEP_TURNTABLE message, so stepHandler handles
 * each ready step on its own thread in the order the steps arrive.
 */
package com.evrovan.clean.robot;

import android.os.Message;

class TurntableReadyListener implements TurntableView.OnReadyListener {

    final OneKeyCleanAnimView view;

    TurntableReadyListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
        Message msg = Message.obtain();
        // Forwards the turntable's readiness to stepHandler.
        msg.what = OneKeyCleanAnimView.STEP_TURNTABLE;
        view.stepHandler.sendMessage(msg);
    }
}
