/*
 * Draws a ring with a radial glow around a rocket bitmap that spins, grows from scale 0 and
 * cross-fades into three colored dots. TurntableLayoutListener builds paints, dots, bitmap and
 * animators after layout, and startAnimators depends on that. Three animator listeners write
 * package-private fields that onDraw reads each frame: rotation, scale, bitmapAlpha, showDots,
 * glowRadius, and later rotation again.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.evrovan.clean.robot.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TurntableView extends View {

    private int viewWidth = 0;

    private int viewHeight = 0;

    private Paint dotPaint;

    private Paint bitmapPaint;

    private Paint ringPaint;

    private Paint glowPaint;

    private static final int[] ringColors = new int[] { 0xFF2596FF, 0xFFFFC601, 0xFF07D174 };

    private RectF bitmapRect;

    private Bitmap bitmap;

    private int bitmapSize;

    private ValueAnimator rotateAnimator;

    private ValueAnimator radiusAnimator;

    private ValueAnimator spinAnimator;

    /**
     * Degrees applied to the bitmap and dots in onDraw. TurntableSpinListener sets it until 8000
     * ms of play, then TurntableOffsetListener takes over.
     */
    float rotation;

    float ringRadius;

    float glowRadius;

    /**
     * Canvas scale about the center. It is 0 until TurntableSpinListener first runs, so nothing is
     * visible before the animators start.
     */
    float scale;

    int bitmapAlpha = 255;

    boolean showDots = false;

    private ArrayList<OrbitDot> dots = new ArrayList<>();

    private RadialGradient glowGradient;

    /**
     * Rotation reached by TurntableSpinListener, up to 25 turns; TurntableOffsetListener adds its
     * spin on top of it.
     */
    float targetRotation;

    public interface OnReadyListener {
        void onReady();
    }

    OnReadyListener listener;

    public void setTurntableViewListener(OnReadyListener listener) {
        this.listener = listener;
    }

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Setup waits for the first global layout so that the measured size is known when paints,
        // dots and bitmap are built.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new TurntableLayoutListener(this));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

    }

    final void createDots() {

        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;

        ringRadius = CommonUtil.dpToPx(getContext(), 57);
        glowRadius = ringRadius;

        // one dot per color, spaced 120 degrees apart around the center
        for (int i = 0; i < ringColors.length; i++) {
            OrbitDot dot = new OrbitDot();
            // Dots sit at angles 90, 210 and 330 degrees, 23 dp from center. For i 0 the cosine
            // term is 0 and the sine term is 1, so the first dot sits straight above center.
            dot.x = (float) (centerX - Math.cos((i * 120 + 90) * Math.PI / 180) * CommonUtil.dpToPx(getContext(), 23));
            dot.y = (float) (centerY - Math.sin((i * 120 + 90) * Math.PI / 180) * CommonUtil.dpToPx(getContext(), 23));
            dot.color = ringColors[i];
            dot.radius = CommonUtil.dpToPx(getContext(), 17);
            dots.add(dot);
        }
    }

    final void initPaints() {
        dotPaint = new Paint();
        dotPaint.setDither(false);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(dotPaint);

        ringPaint = new Paint(dotPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x80FFFFFF);
        ringPaint.setStrokeWidth(2f);

        glowPaint = new Paint(ringPaint);
        glowPaint.setStyle(Paint.Style.FILL);

    }

    final void initBitmap() {
        // This local scale shadows the field, which this method leaves alone. At density 2 it is
        // round(57.0) = 57, and dpToPx is applied to it twice.
        float scale = Math.round(114 / getContext().getResources().getDisplayMetrics().density);
        bitmapSize = CommonUtil.dpToPx(getContext(), CommonUtil.dpToPx(getContext(), scale));
        bitmap = loadScaledBitmap(R.drawable.ic_onekey_rocket, bitmapSize);
        // Square of side bitmapSize centered in the view. Integer halves mean a size of 101 yields
        // a 100-pixel box.
        bitmapRect = new RectF(viewWidth / 2 - bitmapSize / 2, viewHeight / 2
                - bitmapSize / 2, viewWidth / 2 + bitmapSize / 2, viewHeight
                / 2 + bitmapSize / 2);

    }

    final void initAnimators() {
        // Timeline from start: TurntableSpinListener runs 0–8.5 s, TurntableRadiusListener
        // 5.95–15.95 s, and TurntableOffsetListener 8–68.5 s.
        rotateAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(8500);
        rotateAnimator.setInterpolator(new TwoPhaseInterpolator());
        rotateAnimator.addUpdateListener(new TurntableSpinListener(this));

        radiusAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(10000);
        radiusAnimator.setStartDelay(5950);
        radiusAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.addUpdateListener(new TurntableRadiusListener(this));

        spinAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(60500);
        spinAnimator.setStartDelay(8000);
        spinAnimator.setInterpolator(new SlowInterpolator());
        spinAnimator.addUpdateListener(new TurntableOffsetListener(this));

    }

    public void cancelAnimators() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.end();
        }
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
            radiusAnimator.end();
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(viewWidth / 2, viewHeight / 2);
        canvas.scale(scale, scale);
        canvas.translate(-viewWidth / 2, -viewHeight / 2);

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius, ringPaint);

        // glowRadius stays between one and two ring radii, so this test passes and the gradient is
        // rebuilt on every draw.
        if (glowRadius < ringRadius * 3) {
            // With null positions, the four colors sit at 0, 1/3, 2/3 and 1 of glowRadius. Since
            // the disc keeps ringRadius, once glowRadius reaches 1.5 ring radii the disc lies
            // wholly in the transparent part.
            glowGradient = new RadialGradient(viewWidth / 2, viewHeight / 2,
                    glowRadius, new int[]{0x00000000, 0x00000000, 0x00000000,
                    0x66FFFFFF}, null, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowGradient);
        }
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius, glowPaint);

        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);

        canvas.rotate(rotation);

        canvas.translate(-viewWidth / 2, -viewHeight / 2);

        bitmapPaint.setAlpha(bitmapAlpha);
        canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);

        if (showDots) {
            for (OrbitDot orbitDot : dots) {
                dotPaint.setColor(orbitDot.color);
                // At bitmapAlpha 255 the dots are invisible even when showDots is true; they
                // become opaque as the rocket's alpha reaches 0.
                dotPaint.setAlpha(255 - bitmapAlpha);
                canvas.drawCircle(orbitDot.x, orbitDot.y, orbitDot.radius, dotPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Reads only the bounds first to get the aspect ratio, then decodes the full image. It scales
     * that image to the target height with the ratio, then recycles the full-size copy.
     */
    private Bitmap loadScaledBitmap(int resId, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), resId, options);
        int originalHeight = options.outHeight;
        // keep the resource's aspect ratio when scaling to the target height
        float ratio = 1.0f * options.outWidth / options.outHeight;
        // If the resource is already size pixels tall, the target is one less: size 114 on a
        // 114-pixel image gives 113.
        int targetHeight = (size == originalHeight) ? (size - 1) : size;
        options.inJustDecodeBounds = false;

        Bitmap originBitmap = decodeBitmap(getContext(), resId);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(originBitmap,
                (int) (targetHeight * ratio), targetHeight, true);
        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
        }

        return scaleBitmap;
    }

    private Bitmap decodeBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void startAnimators() {
        // All three start together; their start delays of 0, 5950 and 8000 ms set the phases, and
        // initAnimators must have run first.
        rotateAnimator.start();
        radiusAnimator.start();
        spinAnimator.start();
    }

    /**
     * Slope 1.5 up to the midpoint, then ease-out: both halves give 0.75 at input 0.5, and an
     * input of 1 gives 1.
     */
    private class TwoPhaseInterpolator extends LinearInterpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return 1.5f * input;
            } else {
                return (float) (1f - Math.pow(1f - input, 2));
            }
        }
    }

    /**
     * Scales time linearly to a maximum of 0.84, so TurntableOffsetListener never sees 1.
     */
    private class SlowInterpolator extends LinearInterpolator {
        @Override
        public float getInterpolation(float input) {
            return 0.84f * input;
        }
    }
}
