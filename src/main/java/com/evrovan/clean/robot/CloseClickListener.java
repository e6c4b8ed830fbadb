/*
 * Turns a click into a close request queued on the activity's mHandler, so the close runs later on
 * that handler's thread rather than inside the click callback.
 */
package com.evrovan.clean.robot;

import android.os.Message;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final OneKeyCleanAnimationActivity activity;

    CloseClickListener(OneKeyCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sends MSG_CLOSE_ACTIVITY with the string "5" as obj.
        Message msg = activity.mHandler.obtainMessage(OneKeyCleanAnimationActivity.MSG_CLOSE_ACTIVITY, "5");
        activity.mHandler.sendMessage(msg);
    }
}
