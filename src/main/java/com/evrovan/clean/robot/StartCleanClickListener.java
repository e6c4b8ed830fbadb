package com.evrovan.clean.robot;

import android.os.Message;
import android.view.View;

class StartCleanClickListener implements View.OnClickListener {
    final OneKeyCleanAnimationActivity activity;

    StartCleanClickListener(OneKeyCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sends what = 3 with the string "5" as obj.
        Message msg = activity.mHandler.obtainMessage(3, "5");
        activity.mHandler.sendMessage(msg);
    }
}
