/*
 * Relays widget events to the activity's handler. A start repositions the widget and posts
 * MSG_INIT_FINISHED, a finish schedules MSG_CLOSE_ACTIVITY, and a tap posts that message at once.
 */
package com.evrovan.clean.robot;

import android.os.Message;

class WidgetCallbacks implements OneKeyCleanWidgetView.OneKeyCleanListener {
    final OneKeyCleanAnimationActivity activity;

    WidgetCallbacks(OneKeyCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCleanStarted() {
        activity.setWidgetPosition();
        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimationActivity.MSG_INIT_FINISHED;
        // arg1 2 marks this source; AnimCallbacks uses 1 for the same message.
        msg.arg1 = 2;
        activity.mHandler.sendMessage(msg);
    }

    @Override
    public void onCleanFinished() {
        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimationActivity.MSG_CLOSE_ACTIVITY;
        // Same message as onTapped, but delayed 10 seconds instead of sent at once.
        activity.mHandler.sendMessageDelayed(msg, 10000);
    }

    @Override
    public void onTapped() {
        Message msg = Message.obtain();
        msg.what = OneKeyCleanAnimationActivity.MSG_CLOSE_ACTIVITY;
        activity.mHandler.sendMessage(msg);
    }
}
