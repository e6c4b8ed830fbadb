/*
 * Runs one memory clean with either the widget view or the full animated screen, chosen in
 * onCreate by comparing the stored clean time with the current time. All flow goes through
 * CleanProgressHandler. onStart posts MSG_START_CLEAN, which samples available memory and
 * schedules MSG_CLEAN_FINISHED five seconds later to compute the freed amount. MSG_INIT_FINISHED
 * waits for both views, and MSG_CLOSE_ACTIVITY reports and finishes. setWidgetPosition centers the
 * widget near the launching rectangle, and onDestroy stops sound, animations, the widget and
 * queued messages.
 */
package com.evrovan.clean.robot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrovan.clean.robot.util.CleanTimePrefs;
import com.evrovan.clean.robot.util.MemoryUtils;
import com.evrovan.clean.robot.util.ScreenUtil;
import com.evrovan.pingbacktool.Pingback;

import java.util.ArrayList;
import java.util.HashMap;

public class OneKeyCleanAnimationActivity extends Activity {

    private static final int HIGH_VOLUME_THRESHOLD = 0x89800000;
    private static final int LOW_VOLUME_THRESHOLD = 0x44c00000;

    private OneKeyCleanAnimView mOneKeyCleanAnimView;
    private OneKeyCleanWidgetView mWidgetView;

    private long mBeforeClearVolume;

    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Decided in onCreate. true selects the widget path, and false selects the full animation
     * view.
     */
    private boolean mIsLiteClean = true; // 是否启用轻量级清理

    /**
     * Set by MSG_INIT_FINISHED with arg1 1 and 2 respectively. Both must be true before either
     * view starts.
     */
    private boolean isCleanAnimInit = false;

    private boolean isWidgetInit = false;


    private SoundPool mSoundPool;
    private ArrayList<Integer> mSoundMap;

    public static final String KEY_REFER_PAGE = "refer_page";

    public static final int MSG_START_CLEAN = 0;
    public static final int MSG_CLEAN_FINISHED = 1;
    public static final int MSG_INIT_FINISHED = 2;
    public static final int MSG_CLOSE_ACTIVITY = 3;
    public static final int CLEAN_VOLUME_PERCENTAGE_HIGH = 30; //%
    public static final int CLEAN_VOLUME_PERCENTAGE_LOW = 10; //%
    private final int MIN_CLEAN_VOLUME = 50;

    ImageView mCloseBtn;

    /**
     * 在widget状态前期，mHandler收到特定类型的消息，知道了动画和widget都初始化完毕了，再显示widget或者特效
     */
    CleanProgressHandler mHandler = new CleanProgressHandler();

    /**
     * 处理清理流程的消息，MSG_INIT_FINISHED的arg1区分是动画还是widget初始化完毕
     */
    class CleanProgressHandler extends Handler {

        private CleanProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_CLEAN:
                // Baseline for the freed amount. Each onStart resamples it, and
                // scheduleCleanFinished queues the result five seconds later.
                mBeforeClearVolume = MemoryUtils.getAvailableMemory(getApplicationContext());
                scheduleCleanFinished();
                break;
            case MSG_CLEAN_FINISHED:
                // Freed memory is the rise in available memory since MSG_START_CLEAN.
                long volume = MemoryUtils.getAvailableMemory(OneKeyCleanAnimationActivity.this) - mBeforeClearVolume;
                long trashSize = volume;
                // When nothing was freed (zero or negative), a random whole value from 10 to 29
                // replaces it. Math.random() * 20 + 10 lies in [10, 30), and the long cast
                // truncates it.
                if (0L >= volume) {
                    trashSize = (long) (Math.random() * (CLEAN_VOLUME_PERCENTAGE_HIGH - CLEAN_VOLUME_PERCENTAGE_LOW) + CLEAN_VOLUME_PERCENTAGE_LOW);
                }
                String safeTrashSize = MemoryUtils.formatSize(getApplicationContext(), trashSize);
                // Only the full animation shows the size. In lite mode it is computed and not
                // displayed.
                if (!mIsLiteClean) {
                    if (null != mOneKeyCleanAnimView) {
                        mOneKeyCleanAnimView.setTrashSize(safeTrashSize);
                    }
                }
                break;
            case MSG_INIT_FINISHED:
                // arg1: 1 清理动画, 2 widget
                if (msg.arg1 == 1) {
                    isCleanAnimInit = true;
                } else if (msg.arg1 == 2) {
                    isWidgetInit = true;
                }

                // Waits for both the animation and the widget, and other arg1 values are ignored.
                // The flags stay set, so a later MSG_INIT_FINISHED starts the chosen view again.
                // Lite mode runs the widget; otherwise the full animation runs and also reports
                // the intent's from extra, or 0 when it is absent.
                if (isCleanAnimInit && isWidgetInit) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "1");
                    if (mIsLiteClean) {
                        mWidgetView.setVisibility(View.VISIBLE);
                        mOneKeyCleanAnimView.setVisibility(View.GONE);
                        mWidgetView.startClean();
                    } else {
                        mWidgetView.setVisibility(View.GONE);
                        mOneKeyCleanAnimView.setVisibility(View.VISIBLE);
                        mOneKeyCleanAnimView.startAll();
                        params.put("from", getIntent().getIntExtra("from", 0) + "");
                    }
                    Pingback.sendEventWithParams("one_key_clean_robot", params);
                }
                break;
            case MSG_CLOSE_ACTIVITY:
                HashMap<String, String> params = new HashMap<>();
                // The event type is the message object as text, or 2 when no object is attached.
                params.put("type", msg.obj == null ? "2" : msg.obj + "");
                Pingback.sendEventWithParams("one_key_clean_robot", params);
                finish();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Takes the widget center from the intent's source bounds, then from the location_rect extra
     * that MainActivity forwards, then from the screen middle. For left 100, right 300, top 500:
     * centerX = 100 + 199 / 2 = 199, and centerY = 500 + 196 / 2 = 598 minus the status bar
     * height. The vertical offset also comes from the width. The direction is 1 when the center
     * lies left of the screen middle, else 0. The screen size fields and mWidgetView must already
     * be set by onCreate.
     */
    final void setWidgetPosition() {
        int centerX;
        int centerY;
        Rect rect = this.getIntent().getSourceBounds();
        if (rect != null) {
            centerX = rect.left + (rect.right - rect.left - 1) / 2;
            centerY = rect.top + (rect.right - rect.left - 4) / 2 - ScreenUtil.getStatusBarHeight(this);
        } else {
            rect = this.getIntent().getParcelableExtra("location_rect");
            if (rect == null) {
                centerX = mScreenWidth / 2;
                centerY = mScreenHeight / 2;
            } else {
                centerX = rect.left + (rect.right - rect.left - 1) / 2;
                centerY = rect.top + (rect.right - rect.left - 4) / 2 - ScreenUtil.getStatusBarHeight(this);
            }
        }
        mWidgetView.setWidgetDirection(centerX < mScreenWidth / 2 ? 1 : 0);
        mWidgetView.setCenter(centerX, centerY);
    }

    /**
     * Reports event type 3 and opens a web page through a chooser. If no app can handle it, a
     * toast is shown instead.
     */
    final void startCleanCache() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3");
        Pingback.sendEventWithParams("one_key_clean_robot", params);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("http://mobile.cleanapp.example/android/appdownload.html?mall=cleanrobot"));
        // 避免出现ActivityNotFoundException
        if (null != intent.resolveActivity(getPackageManager())) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
            this.overridePendingTransition(0, 0);
        } else {
            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only in full mode and only when a SoundPool exists. mSoundMap must then hold the stream
     * ids to stop. After release, the pool cannot be used again.
     */
    private void stopSound() {
        if (!mIsLiteClean && mSoundPool != null) {
            for(int id : mSoundMap) {
                mSoundPool.stop(id);
            }
            mSoundPool.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_anim_activity);

        long last = CleanTimePrefs.getCleanTime(this);
        // Lite mode applies when a stored time exists (is not -1) and still lies in the future. It
        // must be read before updateCleanTime below runs.
        mIsLiteClean = -1L != last && System.currentTimeMillis() < last;
        // From Lollipop on, the layout extends under the system bars and the activity paints the
        // bar colors itself: transparent for lite mode, mostly opaque black otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mIsLiteClean) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(Color.parseColor("#e6000000"));
                window.setNavigationBarColor(Color.parseColor("#e6000000"));
            }
        }
        CleanTimePrefs.updateCleanTime(this);
        mOneKeyCleanAnimView = findViewById(R.id.root_view);
        mWidgetView = findViewById(R.id.appwidget_view);
        mCloseBtn = findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new CloseClickListener(this));
        mOneKeyCleanAnimView.setAnimViewListener(new AnimCallbacks(this));
        mScreenWidth = ScreenUtil.getScreenWidth(this);
        mScreenHeight = ScreenUtil.getScreenHeight(this);
        mWidgetView.setOneKeyCleanWidgetViewListener(new WidgetCallbacks(this));
        HashMap<String, String> params = new HashMap<>();
        if (mIsLiteClean) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        // The start event type is 1 for lite mode and 2 for full mode.
        Pingback.sendEventWithParams("clean_robot_app", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();
        mOneKeyCleanAnimView.cancelAnimations();
        mWidgetView.stopClean();
        // Passing null removes every queued message, so a pending MSG_CLEAN_FINISHED cannot run
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Five seconds after the memory sample, MSG_CLEAN_FINISHED measures what was freed.
     */
    public void scheduleCleanFinished() {
        Message msg = Message.obtain();
        msg.what = MSG_CLEAN_FINISHED;
        mHandler.sendMessageDelayed(msg, 5000);
    }

    @Override
    protected void onPause() {
        // 禁用页面切换动画
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to the activity takes a fresh memory sample and queues
        // another result.
        mHandler.sendEmptyMessage(MSG_START_CLEAN);
    }
}
