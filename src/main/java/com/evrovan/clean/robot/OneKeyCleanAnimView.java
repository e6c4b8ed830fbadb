/*
 * Hosts the full clean animation: a galaxy background, a turntable, a trash-size text, a status
 * text and a clean button, all inflated from one layout. initViews and initAnimators build the
 * pieces. startAll starts the galaxy and turntable and posts FadeInRunnable seven seconds later,
 * and cancelAnimations stops everything. AnimStepHandler gathers three readiness messages and
 * tells the AnimViewListener once all have arrived. viewWidth and viewHeight come from onMeasure,
 * so initViews must follow a measure pass.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.clean.robot.util.CommonUtil;

public class OneKeyCleanAnimView extends RelativeLayout {

    public interface AnimViewListener {
        void onAllStepsDone();
        void onCleanClick();
        void onButtonShown();
    }

    private int viewWidth = 0;
    private int viewHeight = 0;
    boolean positioned = false;
    TextView trashSizeText;
    TextView statusText;
    View cleanButton;
    AnimViewListener animListener;
    /**
     * Created when the view is built, so the handler binds to the constructing thread's Looper.
     */
    AnimStepHandler stepHandler = new AnimStepHandler();
    /**
     * Message codes for AnimStepHandler. Each code marks one of the three readiness flags below.
     */
    static final int STEP_VIEWS = 0;
    static final int STEP_GALAXY = 1;
    static final int STEP_TURNTABLE = 2;
    private boolean stepOneDone;
    private boolean stepTwoDone;
    private boolean stepThreeDone;

    private ValueAnimator fadeInAnimator;
    private ValueAnimator slideInAnimator;

    //星系相关变量
    private GalaxyBgView galaxyView;
    //转盘动画的相关变量
    private TurntableView turntableView;
    float buttonOffsetY;
    float offsetX;
    float statusOffsetX;

    public OneKeyCleanAnimView(Context context) {
        this(context, null);
    }

    public OneKeyCleanAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneKeyCleanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new OneKeyLayoutListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 1. 初始化控件
     * 2. 星系背景动画启动
     * 3. 转盘动画启动
     * 4. 按钮和文本淡入淡出动画启动
     */

    public void setAnimViewListener(AnimViewListener listener) {
        this.animListener = listener;
    }

    public void setTrashSize(String trashSize) {
        // Ignored until initViews has found the text view. The size is inserted into the
        // trash_size string resource and parsed as HTML, so markup in the resource is rendered.
        if (trashSizeText != null) {
            trashSizeText.setText(Html.fromHtml(getContext().getString(R.string.trash_size, trashSize)));
        }
    }

    final void initViews() {
        // With attachToRoot set to true, inflate returns this view itself, so container and this
        // are the same object.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.clean_anim_view, this, true);
        trashSizeText = container.findViewById(R.id.trash_size_text);
        statusText = container.findViewById(R.id.status_text);
        cleanButton = container.findViewById(R.id.clean_button);
        galaxyView = container.findViewById(R.id.view_galaxy_bg);
        turntableView = container.findViewById(R.id.view_turntable);

        // Uses viewHeight from onMeasure, so without a measure pass the margin would hold only the
        // dp terms. The 40dp lift matches the upward shift of GalaxyBgView's star center.
        int topMargin = viewHeight / 2 + CommonUtil.dpToPx(getContext(), 57) + CommonUtil.dpToPx(getContext(), 12);
        topMargin -= CommonUtil.dpToPx(getContext(), 40);
        RelativeLayout.LayoutParams trashSizeTextLayoutParams = (LayoutParams) trashSizeText.getLayoutParams();
        trashSizeTextLayoutParams.topMargin = topMargin;

        container.getViewTreeObserver().addOnGlobalLayoutListener(new OneKeyPositionListener(this));
        galaxyView.setGalaxyBgViewListener(new GalaxyReadyListener(this));
        turntableView.setTurntableViewListener(new TurntableReadyListener(this));
        cleanButton.setOnClickListener(new CleanClickListener(this));
    }

    final void initAnimators() {
        // The text fade runs 350 ms linearly from the start call. The button slide waits 400 ms
        // and then runs 300 ms with deceleration, so it ends at 700 ms, after the text fade.
        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.addUpdateListener(new TextFadeListener(this));
        slideInAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideInAnimator.setDuration(300);
        slideInAnimator.setStartDelay(400);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());
        slideInAnimator.addUpdateListener(new ButtonFadeListener(this));
    }

    public void startAll() {
        galaxyView.startAnimation();
        turntableView.startAnimators();
        // FadeInRunnable runs 3500 * 2 = 7000 ms after the galaxy and turntable start.
        this.postDelayed(new FadeInRunnable(this), 3500 * 2);
    }

    public void startAnimators() {
        // Requires initAnimators first. Both animators start together, and the slide's own start
        // delay staggers it.
        fadeInAnimator.start();
        slideInAnimator.start();
    }

    public void cancelAnimations() {
        // Each part is null-checked, so this can run before initViews or initAnimators.
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator.end();
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator.end();
        }
        if (galaxyView != null) {
            galaxyView.stopAnimation();
        }
        if (turntableView != null) {
            turntableView.cancelAnimators();
        }
    }

    /**
     * Records which readiness steps have reported. The flags are never cleared, so after all three
     * are set, every further message of any code calls onAllStepsDone again. Repeats of one code
     * before that point change nothing.
     */
    class AnimStepHandler extends Handler {
        private AnimStepHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEP_VIEWS:
                    stepOneDone = true;
                    break;
                case STEP_GALAXY:
                    stepTwoDone = true;
                    break;
                case STEP_TURNTABLE:
                    stepThreeDone = true;
                    break;
            }
            if (stepOneDone && stepTwoDone && stepThreeDone) {
                // Without a listener, the notification is dropped.
                if(null != animListener) {
                    animListener.onAllStepsDone();
                }
            }
        }
    }
}
