/*
 * Turns the galaxy background's ready callback into a STEP_GALAXY message, so stepHandler handles
 * that step on its own thread, in order with the other steps.
 */
package com.evrovan.clean.robot;

import android.os.Message;

class GalaxyReadyListener implements GalaxyBgView.GalaxyBgViewListener {

    final OneKeyCleanAnimView view;

    GalaxyReadyListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onGalaxyReady() {
        // Forwards the galaxy's readiness to stepHandler.
        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimView.STEP_GALAXY;
        view.stepHandler.sendMessage(msg);
    }
}
