/*
 * Forwards each launch, whether from creation or a new intent, to a clean animation activity after
 * reporting an event, then finishes at once without a transition. The target is that activity
 * inside the first installed of two other packages. If neither is installed, it falls back to this
 * app's OneKeyCleanAnimationActivity, which reads the location_rect and from extras set here.
 */
package com.evrovan.clean.robot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.evrovan.clean.robot.util.CommonUtil;
import com.evrovan.pingbacktool.Pingback;

import java.util.HashMap;

public class MainActivity extends Activity {

    private void handleIntent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "0");
        Pingback.sendEventWithParams("one_key_clean_robot", params);
        Intent intent = new Intent();
        // When the sender supplied source bounds, they travel along as location_rect so the target
        // can place its widget near that rectangle.
        Rect rect = getIntent().getSourceBounds();
        if (rect != null) {
            intent.putExtra("location_rect", rect);
        }
        intent.putExtra("from", 100);
        if (CommonUtil.isPackageInstalled(this, "com.evrovan.androidtool")) {
            intent.setClassName("com.evrovan.androidtool", "com.evrovan.androidtool.shortcut.OneKeyCleanAnimationActivity");
        } else if (CommonUtil.isPackageInstalled(this, "com.mobiletool.appstore")) {
            intent.setClassName("com.mobiletool.appstore", "com.evrovan.androidtool.shortcut.OneKeyCleanAnimationActivity");
        } else {
            intent.setClass(getApplicationContext(), OneKeyCleanAnimationActivity.class);
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP removes activities above an existing target instance instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
        // Finishing right away keeps this activity out of the back stack.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent();
    }

    @Override
    protected void onPause() {
        // 禁用页面切换动画
        overridePendingTransition(0, 0);
        super.onPause();

    }

}
