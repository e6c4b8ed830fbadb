package com.evrovan.clean.robot;

import android.os.Message;

class OneKeyStartListener implements GalaxyBgView.GalaxyBgViewListener {

    final OneKeyCleanAnimView view;

    OneKeyStartListener(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void onGalaxyEnd() {
        // Forwards the galaxy end to stepHandler as what = 1.
        Message msg = Message.obtain();
        msg.what = 1;
        view.stepHandler.sendMessage(msg);
    }
}
