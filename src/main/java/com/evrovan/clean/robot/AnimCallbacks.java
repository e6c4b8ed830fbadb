/*
 * Forwards animation-view events to the activity. Finished steps post MSG_INIT_FINISHED to its
 * handler, a clean click starts the cache clean directly, and a shown button reveals the close
 * button and schedules MSG_CLOSE_ACTIVITY.
 */
package com.evrovan.clean.robot;

import android.os.Message;
import android.view.View;

class AnimCallbacks implements OneKeyCleanAnimView.AnimViewListener {
    final OneKeyCleanAnimationActivity activity;

    AnimCallbacks(OneKeyCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllStepsDone() {
        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimationActivity.MSG_INIT_FINISHED;
        // arg1 1 marks this source; WidgetCallbacks posts the same message with arg1 2.
        msg.arg1 = 1;
        activity.mHandler.sendMessage(msg);
    }

    @Override
    public void onCleanClick() {
        activity.startCleanCache();
    }

    @Override
    public void onButtonShown() {
        activity.mCloseBtn.setVisibility(View.VISIBLE);

        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimationActivity.MSG_CLOSE_ACTIVITY;
        // The close button appears at once, and MSG_CLOSE_ACTIVITY follows after 60 seconds.
        activity.mHandler.sendMessageDelayed(msg, 60000);
    }
}
