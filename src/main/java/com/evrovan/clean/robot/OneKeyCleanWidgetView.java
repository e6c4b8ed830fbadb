/*
 * Draws an animated one-tap cleaning widget around a chosen center point: a halo and gradient ring
 * with a rotating logo, a dark rounded band that runs to one side with two lines of text, a set of
 * colored particles and a finishing label with an icon. setCenter builds all geometry, bitmaps,
 * paints and animators from that point, and onDraw needs those objects, so it must run before the
 * first draw. startClean plays an AnimatorSet whose listener objects receive this view. The
 * package-visible fields such as scale, rotateAngle, offsetX, ringAlpha, glowAlpha and the show
 * flags are the per-frame state that onDraw reads, in the order frame, particles, status. Taps
 * reach OneKeyCleanListener only on release inside touchRect while touchable is set.
 */
package com.evrovan.clean.robot;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.evrovan.clean.robot.util.CommonUtil;
import com.evrovan.clean.robot.util.MemoryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class OneKeyCleanWidgetView extends View {

    OneKeyCleanListener listener;

    /**
     * 0 lays the band and its cut shape out to the right of the center; any other value mirrors
     * them to the left. It is read only while setCenter builds the layout, so setWidgetDirection
     * must come before setCenter to have an effect.
     */
    int direction;

    private Paint whitePaint;
    private Paint translucentPaint;
    private Paint glowPaint;
    private RadialGradient glowGradient;
    private RadialGradient glowCutGradient;
    boolean showLogo = true;
    boolean showStatus = false;
    private Bitmap logoBitmap;
    private Paint logoPaint;
    private int logoSize;
    private RectF logoRect;
    private Paint basePaint;
    private SweepGradient sweepGradient;
    private Paint pulsePaint;
    private Paint sweepPaint;
    private Paint accentPaint;
    private int strokeWidth;
    private int iconHeight;
    private int iconWidth;
    private float glowRadius;
    /**
     * Scale factor applied about the center to the halo, ring and logo in drawFrame; the band
     * layer, particles and status are drawn unscaled.
     */
    float scale;
    float spinAngle;
    float iconScale;
    private Paint arcPaint;
    private ArrayList<OrbitDot> ringDots = new ArrayList<>();
    float rotateAngle;
    private float textOffset;
    float ringRadius;
    private int initialRotation;
    private float circleCenterX;
    private float centerX;
    private float centerY;
    private Paint circlePaint;
    private RadialGradient circleGradient;
    private RadialGradient circleCutGradient;
    /**
     * Alpha 0–255 for the glow; drawStatus reuses it for the status text.
     */
    int glowAlpha;
    int ringAlpha;
    /**
     * Horizontal shift of the band, its text and its cutout gradients; the canvas moves by
     * -offsetX, so a positive value slides them left. cutPath is drawn without this shift.
     */
    float offsetX;
    private Paint iconPaint;
    private RectF iconRect;
    private float halfBandWidth;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private float titleBaseline;
    private float subtitleBaseline;
    private Path bandPath;
    private Path cutPath;
    private RectF bandRect;
    float bandWidth;
    private float bandHeight;
    private Paint circleCutPaint;
    private float circleRadius;
    private float particleRadius;
    private LinearGradient bandTopGradient;
    private LinearGradient bandBottomGradient;
    private LinearGradient bandMidGradient;
    private RectF bandLeftRect;
    private RectF bandTopRect;
    private RectF bandBottomRect;
    private String statusText;
    private TextPaint statusPaint;
    private float statusTextWidth;
    private float statusBaseline;
    long availableAtStart;
    private AnimatorSet animatorSet;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator scaleDownAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator fadeAnimator;
    private RectF touchRect;

    ArrayList<ActiveParticle> particles = new ArrayList<ActiveParticle>();
    boolean scaledUp = false;
    boolean touchable = false;
    boolean showParticles = true;
    boolean stopped = false;

    private PaintFlagsDrawFilter drawFilter = null;
    /**
     * Colors of the three orbit dots, taken in index order by initRing, which also sets the dot
     * count to this array's length.
     */
    private static final int[] ringColors = new int[] { 0xFF2596FF, 0xFFFFC601, 0xFF07D174 };
    String subtitleText = "";

    public OneKeyCleanWidgetView(Context context) {
        this(context, null);
    }

    /**
     * Draw order decides stacking: the frame (halo, band, ring, logo) first, particles over it,
     * and the status text and icon on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        drawFrame(canvas);
        drawParticles(canvas);
        drawStatus(canvas);
    }

    /**
     * Particle with a start delay in seconds; identity passes its input through unchanged.
     */
    class ActiveParticle extends Particle {
        float delay;

        private ActiveParticle() {
        }

        @Override
        public float identity(float input) {
            return input;
        }
    }

    public interface OneKeyCleanListener {
        void onCleanFinished();

        void onCleanStarted();

        void onTapped();
    }

    /**
     * ACTION_DOWN returns true so the view keeps receiving the gesture; only ACTION_UP can fire
     * onTapped, using the release point truncated to whole pixels. Every event is consumed,
     * whatever its position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:

                if (touchable && touchRect.contains(x, y)) {
                    listener.onTapped();
                }
                break;

            default:
                break;
        }

        return true;
    }

    public void setOneKeyCleanWidgetViewListener(OneKeyCleanListener listener) {
        this.listener = listener;
    }

    public OneKeyCleanWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds everything from the new center in a fixed order: initIcons sets iconWidth, iconHeight
     * and logoSize, and initRing sets ringRadius, glowRadius and textOffset, all of which
     * initLayout reads. Each call adds new particles and dots to the existing lists.
     */
    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        initIcons();
        initRing();
        initLayout();
        initAnimators();
    }

    public void setWidgetDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Timing of one run: scaleUp (1 to 1.8 over 5000 ms) and progress (0 to 1 over 5500 ms) start
     * together. Both before() calls hang off scaleUp, so scaleDown (1.54 to 1.3) runs 5000 to 5500
     * ms, and fade starts 500 ms after scaleUp ends, running 5500 to 5800 ms.
     * WidgetAnimEndListener is attached to the fade, the last step to finish.
     */
    private void initAnimators() {
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.8f);
        scaleUpAnimator.setDuration(5000);
        scaleUpAnimator.setInterpolator(new AccelerateInterpolator());
        scaleUpAnimator.addUpdateListener(new WidgetRotateListener(this));

        scaleDownAnimator = ValueAnimator.ofFloat(1.54f, 1.3f);
        scaleDownAnimator.setDuration(500);
        scaleDownAnimator.setInterpolator(new DecelerateInterpolator());
        scaleDownAnimator.addUpdateListener(new WidgetRecoilListener(this));

        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(5500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new WidgetDotsListener(this));

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(300);
        fadeAnimator.setStartDelay(500);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.addUpdateListener(new TrashSizeListener(this));
        fadeAnimator.addListener(new WidgetAnimEndListener(this));

        animatorSet = new AnimatorSet();
        animatorSet.play(scaleUpAnimator).with(progressAnimator)
                .before(scaleDownAnimator).before(fadeAnimator);
    }

    /**
     * The layout listener receives this view when the view tree reports a layout pass.
     */
    public OneKeyCleanWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new WidgetLayoutListener(this));
    }

    /**
     * Drawing a fully transparent source with SRC_OUT leaves transparent pixels, so each
     * transparent-gradient draw here punches a hole in what came before. The glow disk loses its
     * inner circle of radius bandHeight/2, and the band rectangle is cleared. The top and bottom
     * fades are then drawn into that cleared area, and the middle rectangle is cleared again,
     * leaving the fades only where they extend past the band edges.
     */
    private void drawCutouts(Canvas canvas) {
        circlePaint.setShader(circleGradient);
        canvas.drawCircle(circleCenterX, centerY, circleRadius, circlePaint);

        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        circlePaint.setShader(circleCutGradient);
        canvas.drawCircle(circleCenterX, centerY, bandHeight / 2f, circlePaint);

        // Still carries circleCutGradient, so this bandLeftRect draw clears the band rectangle.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRect(bandLeftRect, circlePaint);
        circlePaint.setShader(bandTopGradient);
        canvas.drawRect(bandTopRect, circlePaint);
        circlePaint.setShader(bandBottomGradient);
        canvas.drawRect(bandBottomRect, circlePaint);

        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        circlePaint.setShader(bandMidGradient);
        canvas.drawRect(bandLeftRect, circlePaint);

        // circlePaint is reused every frame, so the transfer mode is reset before the next
        // drawCutouts.
        circlePaint.setXfermode(null);
    }

    /**
     * The halo is drawn into its own layer so the SRC_OUT cut clears only the halo, not the pixels
     * already on the canvas. The result is a ring of glow from ringRadius out to glowRadius (1.4 ×
     * ringRadius), faded by glowAlpha.
     */
    private void drawGlow(Canvas canvas) {

        final int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), glowPaint,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        glowPaint.setShader(glowGradient);
        glowPaint.setAlpha(glowAlpha);
        canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);
        glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        glowPaint.setShader(glowCutGradient);
        canvas.drawCircle(centerX, centerY, ringRadius, glowPaint);
        glowPaint.setXfermode(null);

        canvas.restoreToCount(count);

    }

    /**
     * The white pulse fades in as the gradient fades out: ringAlpha 0 gives a pulse alpha of 191,
     * ringAlpha 100 gives 91, and 191 or more gives 0. Only the gradient circle is rotated by
     * initialRotation, which turns where the sweep colors sit. The dark accent disk, one stroke
     * width smaller, then covers all but a thin rim.
     */
    private void drawRing(Canvas canvas) {
        sweepPaint.setAlpha(ringAlpha);
        pulsePaint.setAlpha(191 - ringAlpha > 0 ? 191 - ringAlpha : 0);
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(initialRotation);
        canvas.translate(-centerX, -centerY);
        canvas.drawCircle(centerX, centerY, ringRadius, sweepPaint);
        canvas.restore();
        canvas.drawCircle(centerX, centerY, ringRadius, pulsePaint);
        canvas.drawCircle(centerX, centerY, ringRadius - strokeWidth, accentPaint);
    }

    /**
     * Particles whose visible flag is cleared are skipped. Each particle's own color is set before
     * its alpha, because setColor also replaces the paint's alpha.
     */
    private void drawParticles(Canvas canvas) {
        if (showParticles) {
            for (ActiveParticle particle : particles) {
                if (!particle.visible) continue;
                translucentPaint.setColor(particle.color);
                translucentPaint.setAlpha((int) particle.alpha);
                canvas.drawCircle(particle.x, particle.y, particle.radius, translucentPaint);
            }
        }
    }

    /**
     * Creates 100 particles on a circle of 2.5 × ringRadius around the center, each with a random
     * angle of 0–359°, a delay of 0 to 3.499 s and a speed of 1.5–1.9. At density 3 the radius is
     * nextInt(6) + 2, so 2 to 7 px.
     */
    private void initParticles() {
        particleRadius = ringRadius * 2.5f;
        Random randomGenerator = new Random();
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < 100; i++) {

            ActiveParticle p = new ActiveParticle();
            p.baseX = centerX;
            p.baseY = centerY;
            p.delay = ((float) randomGenerator.nextInt(3500)) / 1000;

            p.startDistance = particleRadius;
            p.distance = p.startDistance;
            p.angle = randomGenerator.nextInt(360);

            p.color = Particle.COLORS[randomGenerator.nextInt(Particle.COLORS.length)];

            float tmpR = randomGenerator.nextInt((int) (2 * density)) + 2;
            // shrink particles that start inside the spawn radius
            if (p.distance <= particleRadius) {
                tmpR = tmpR * p.distance / particleRadius;
            }
            p.radius = tmpR;
            p.baseRadius = p.radius;

            p.speed = (randomGenerator.nextInt(5) + 15) * 1.0f / 10;
            particles.add(p);
        }
    }

    @TargetApi(21)
    private void initRing() {
        float x = centerX;
        float y = centerY;
        ringRadius = CommonUtil.dpToPx(getContext(), 27);
        textOffset = CommonUtil.dpToPx(getContext(), 35);
        glowRadius = ringRadius * 1.4f;

        // Random start angle of 0–539° for the ring's sweep gradient, chosen once per setCenter.
        initialRotation = new Random().nextInt(540);
        initParticles();
        // three dots spaced 120 degrees apart around the center
        for (int i = 0; i < ringColors.length; i++) {
            OrbitDot orbitDot = new OrbitDot();
            // Each dot sits 11 dp from the center at 90°, 210° and 330°, subtracting cos and sin.
            // i = 0 lands straight above the center (x, y − 11 dp); i = 1 lands about 9.5 dp right
            // and 5.5 dp below; i = 2 lands about 9.5 dp left and 5.5 dp below.
            orbitDot.x = (float)(x-Math.cos(Math.PI * (90 + 120 * i) / 180) * CommonUtil.dpToPx(this.getContext(), 11));
            orbitDot.y = (float)(y-Math.sin(Math.PI * (90 + 120 * i) / 180) * CommonUtil.dpToPx(this.getContext(), 11));
            orbitDot.color = ringColors[i];
            orbitDot.radius = CommonUtil.dpToPx(this.getContext(), 8);
            ringDots.add(orbitDot);
        }
    }

    private void initLayout() {
        // The filter adds anti-aliasing, bitmap filtering and dithering to every paint used while
        // onDraw draws.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        whitePaint = new Paint();
        whitePaint.setDither(false);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);

        translucentPaint = new Paint(whitePaint);
        translucentPaint.setColor(0xAA3981FF);

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setDither(false);
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);

        logoPaint = new Paint(basePaint);


        // The colors run from blue to green and back to the same blue, so the sweep has no visible
        // seam where 360° meets 0°.
        sweepGradient = new SweepGradient(centerX, centerY,
                new int[] {
                        0xFF2596FF, 0xFF209FE8, 0xFF1BA8D3, 0xFF17AFC2, 0xFF11BCA3, 0xFF0DC490, 0xFF09CC7E,
                        0xFF07D174, 0xFF09CC7E, 0xFF0DC490, 0xFF11BCA3, 0xFF17AFC2, 0xFF1BA8D3, 0xFF209FE8,
                        0xFF2596FF
                }
                , null);
        pulsePaint = new Paint(basePaint);
        pulsePaint.setColor(Color.WHITE);

        sweepPaint = new Paint(basePaint);
        sweepPaint.setShader(sweepGradient);
        strokeWidth = CommonUtil.dpToPx(getContext(), 1);
        accentPaint = new Paint(basePaint);
        accentPaint.setColor(0xFF161F2D);

        glowPaint = new Paint(basePaint);
        glowGradient = new RadialGradient(centerX, centerY, glowRadius, new int[] {
                0xFF1AAACF, 0x00000000
        }, null, Shader.TileMode.CLAMP);
        glowPaint.setShader(glowGradient);

        // Both stops are transparent, so this gradient only serves the SRC_OUT cut in drawGlow.
        glowCutGradient = new RadialGradient(centerX, centerY, glowRadius, new int[] {
                0x00000000, 0x00000000
        }, null, Shader.TileMode.CLAMP);

        // "完成" is the status label; its width is measured once here, so changing the text later
        // also needs a new measurement.
        statusText = "完成";
        statusPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setColor(Color.WHITE);
        statusPaint.setStyle(Paint.Style.FILL);

        statusPaint.setTextSize(CommonUtil.dpToPx(getContext(), 11));
        statusTextWidth = statusPaint.measureText(statusText);
        // Height from font top to descent. statusBaseline is relative to the center because
        // drawStatus translates there first.
        float texth = Math.abs(statusPaint.getFontMetrics().top + statusPaint.descent());
        float statusGap = CommonUtil.dpToPx(getContext(), 11);
        statusBaseline = texth + 2 * statusGap / 3f;

        // Centered horizontally and lifted by half the status gap, so the icon sits above the
        // status text drawn below the center.
        iconRect = new RectF(centerX - iconWidth / 2, centerY - iconHeight / 2 - statusGap / 2, centerX + iconWidth / 2, centerY + iconHeight / 2
                - statusGap / 2);

        iconPaint = new Paint(basePaint);

        arcPaint = new Paint(basePaint);
        arcPaint.setColor(0xAA000000);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(CommonUtil.dpToPx(getContext(), 13));
        titlePaint.setTextAlign(Paint.Align.LEFT);

        subtitlePaint = new Paint(titlePaint);
        subtitlePaint.setColor(0xFFFF9B27);

        bandPath = new Path();

        // With ringRadius r the band is sized from r·√2, the diagonal of an r-by-r square. For r =
        // 27 that is about 38.2, giving bandWidth about 133.6 and bandHeight about 38.2 plus 18
        // dp.
        float hypotenuse = (float)Math.sqrt(Math.pow(ringRadius, 2) + Math.pow(ringRadius, 2));
        bandWidth = hypotenuse * 3.5f;
        bandHeight = hypotenuse + CommonUtil.dpToPx(getContext(), 18);

        float left = direction == 0 ? centerX : centerX - bandWidth;
        float right = direction == 0 ? centerX + bandWidth : centerX;
        RectF bandBounds = new RectF(left, centerY - bandHeight / 2f,
                right, centerY + bandHeight / 2f);

        // Radii come in the order top-left, top-right, bottom-right, bottom-left, so only the
        // corners at the center end are rounded, by half the height, forming a semicircular cap
        // around the ring.
        if (direction == 0) {
            bandPath.addRoundRect(bandBounds,
                    new float[]{bandHeight / 2f, bandHeight / 2f, 0, 0, 0, 0, bandHeight / 2f, bandHeight / 2f},
                    Path.Direction.CCW);
        } else {
            bandPath.addRoundRect(bandBounds,
                    new float[]{0, 0, bandHeight / 2f, bandHeight / 2f, bandHeight / 2f, bandHeight / 2f, 0, 0},
                    Path.Direction.CCW);
        }

        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        bandRect = new RectF(bandBounds);
        // Inset or extended text area: for direction 0 the left moves 13 dp in and the right 30 dp
        // in; otherwise the left stays and the right moves 20 dp outward.
        bandRect.left = direction == 0 ? bandRect.left + CommonUtil.dpToPx(getContext(), 13) : bandRect.left + CommonUtil.dpToPx(getContext(), 0);
        bandRect.right = direction == 0 ? bandRect.right - CommonUtil.dpToPx(getContext(), 30) : bandRect.right + CommonUtil.dpToPx(getContext(), 20);
        int textGap = CommonUtil.dpToPx(getContext(), 5);
        halfBandWidth = bandRect.width() / 2f;
        // (top + bottom − fm.bottom − fm.top) / 2 is the baseline that centers text between top
        // and bottom. The title uses the band's upper half and moves 5 dp down. The subtitle uses
        // the lower half and moves 5 dp up, so the two lines crowd toward the middle.
        titleBaseline = textGap + (bandRect.bottom - bandHeight / 2f + bandRect.top - fontMetrics.bottom - fontMetrics.top) / 2f;
        subtitleBaseline = (bandRect.bottom + bandRect.top + bandHeight / 2 - fontMetrics.bottom - fontMetrics.top) / 2 - textGap;

        // Starts as a copy of bandRect; drawBandText later moves its left and right edges with
        // offsetX.
        touchRect = new RectF(bandRect);

        cutPath = new Path();

        // The cut shape reaches 1.3 × ringRadius above and below the center, past the band's half
        // height, and 30 dp beyond the band's far end. Its rounded corners are on the ring side,
        // matching the band's layout.
        float rectSize = ringRadius * 1.3f;
        int endOverhang = CommonUtil.dpToPx(getContext(), 30);
        int verticalOverhang = CommonUtil.dpToPx(getContext(), 0);
        RectF cutOuter = new RectF(
                direction == 0 ? centerX - rectSize : centerX - bandWidth - endOverhang,
                centerY - rectSize - verticalOverhang,
                direction == 0 ? centerX + bandWidth + endOverhang : centerX + rectSize,
                centerY + rectSize + verticalOverhang
        );
        if (direction == 0) {
            cutPath.addRoundRect(cutOuter, new float[]{rectSize, rectSize, 0, 0, 0, 0, rectSize, rectSize}, Path.Direction.CCW);
        } else {
            cutPath.addRoundRect(cutOuter, new float[]{0, 0, rectSize, rectSize, rectSize, rectSize, 0, 0}, Path.Direction.CCW);
        }

        initGradients();

        logoRect = new RectF(centerX - logoSize / 2, centerY - logoSize / 2, centerX + logoSize / 2,
                centerY + logoSize / 2);
    }

    private void initGradients() {

        circlePaint = new Paint(basePaint);
        circleRadius = bandHeight / 2f * 1.26f;

        // Moved half a band height from the center toward the band, which puts this circle at the
        // center of the band's rounded cap; circleRadius is 1.26 times that cap radius.
        circleCenterX = direction == 0 ? centerX + bandHeight / 2f : centerX - bandHeight / 2f;
        circleGradient = new RadialGradient(circleCenterX, centerY, circleRadius, new int[]{0xFF1AAACF, 0x00000000}, null, Shader.TileMode.CLAMP);

        circlePaint.setShader(circleGradient);

        float left = direction == 0 ? circleCenterX : circleCenterX - bandWidth;
        float right = direction == 0 ? circleCenterX + bandWidth : circleCenterX;

        circleCutGradient = new RadialGradient(circleCenterX, centerY, circleRadius, new int[]{0x00000000, 0x00000000}, null, Shader.TileMode.CLAMP);

        bandLeftRect = new RectF(left, centerY - bandHeight / 2f, right, centerY + bandHeight / 2);
        bandTopRect = new RectF(left, centerY - circleRadius, right, centerY);
        bandBottomRect = new RectF(left, centerY, right, centerY + circleRadius);
        // The top and bottom fades run from transparent at circleRadius away to full color at the
        // center line, so when drawCutouts leaves only what lies past the band edges, the glow
        // fades outward from the band.
        bandTopGradient = new LinearGradient(0, centerY - circleRadius, 0, centerY, new int[]{0x00000000, 0xFF1AAACF}, null, Shader.TileMode.CLAMP);
        bandBottomGradient = new LinearGradient(0, centerY, 0, centerY + circleRadius, new int[]{0xFF1AAACF, 0x00000000}, null, Shader.TileMode.CLAMP);
        bandMidGradient = new LinearGradient(0, centerY - circleRadius, 0, centerY + circleRadius, new int[]{0x00000000, 0x00000000}, null, Shader.TileMode.CLAMP);
    }

    private Bitmap iconBitmap;

    private void initIcons() {
        iconHeight = CommonUtil.dpToPx(getContext(), 35);
        iconBitmap = loadScaledBitmap(R.drawable.ic_complete, iconHeight);
        iconWidth = iconBitmap.getWidth();

        // Rounds 52 divided by density and converts dp to px twice. If dpToPx multiplies by
        // density, the density cancels once and the logo ends up about 52 × density px tall.
        float logoDp = Math.round(52f / getContext().getResources().getDisplayMetrics().density);
        logoSize = CommonUtil.dpToPx(getContext(), CommonUtil.dpToPx(getContext(), logoDp));
        logoBitmap = loadScaledBitmap(R.drawable.three_color_circle_fuzzy, logoSize);
    }

    /**
     * Returns a bitmap `height` px tall with the resource's aspect ratio: a 200 × 100 source asked
     * for 35 gives 70 × 35. The first decode reads only the bounds, to get that ratio.
     */
    private Bitmap loadScaledBitmap(int id, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        float iconRatio = options.outWidth * 1.0f / options.outHeight;
        // Keeps the target height away from the measured height. createScaledBitmap may return its
        // source when the size is unchanged, and that source is recycled below.
        if (height == options.outHeight) {
            height--;
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeBitmap(getContext(), id);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (height * iconRatio), height, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }
    /**
     * RGB_565 keeps no alpha channel, so transparent areas of the resource decode as opaque. The
     * raw stream is closed after decoding; a failure to close is only printed.
     */
    private Bitmap decodeBitmap(Context context, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Nothing is drawn, and touchRect is not moved, until touchable is set. The text's x position
     * is the text area's center minus textOffset (35 dp), with the title starting at that point.
     */
    private void drawBandText(Canvas canvas) {
        if (!touchable) return;

        canvas.drawText(
                "刚刚释放了",
                bandRect.centerX() - textOffset, titleBaseline,
                titlePaint);

        canvas.drawText(
                subtitleText,
                bandRect.centerX() - textOffset, subtitleBaseline,
                subtitlePaint);

        // keep the tap area in sync with the shifted band
        touchRect.left = bandRect.left - offsetX;
        touchRect.right = bandRect.right - offsetX;
    }


    /**
     * Clears stopped and starts the animation. Before setCenter builds animatorSet, only the flag
     * and availableAtStart change.
     */
    public void startClean() {
        stopped = false;
        // Available memory is sampled before the animation starts, so the value reflects memory
        // before the clean.
        availableAtStart = MemoryUtils.getAvailableMemory(getContext());
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Sets stopped and ends the animation; before setCenter only the flag changes.
     */
    public void stopClean() {
        stopped = true;

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();

        }
    }

    /**
     * statusBaseline is measured from the center, so the text is drawn after translating there. It
     * is centered by starting at minus half its measured width and fades with glowAlpha. The icon
     * is drawn after restore, in view coordinates, from iconRect.
     */
    private void drawStatus(Canvas canvas) {
        if (!showStatus) {
            return;
        }

        canvas.save();
        canvas.translate(centerX, centerY);
        statusPaint.setAlpha(glowAlpha);
        canvas.drawText(statusText, -statusTextWidth / 2f, statusBaseline, statusPaint);

        canvas.scale(iconScale, iconScale);
        canvas.translate(-centerX, -centerY);
        canvas.restore();
        canvas.drawBitmap(iconBitmap, null, iconRect, iconPaint);

    }

    /**
     * The halo and the ring share the same scaling about the center but are drawn separately, so
     * the unscaled band layer lies between them. The logo is nested inside the ring's scaled state
     * and additionally rotated by rotateAngle, so it both grows and spins.
     */
    private void drawFrame(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.translate(-centerX, -centerY);
        drawGlow(canvas);
        canvas.restore();

        drawBandLayer(canvas);

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.translate(-centerX, -centerY);
        drawRing(canvas);

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(rotateAngle);
        canvas.translate(-centerX, -centerY);
        if (showLogo) {
            canvas.drawBitmap(logoBitmap, null, logoRect, logoPaint);
        }
        canvas.restore();
        canvas.restore();
    }

    /**
     * The band is built in a separate layer so the CLEAR draw erases only band content, not the
     * halo beneath. The cutouts, band and text are shifted by offsetX, but cutPath is drawn after
     * that restore, unshifted. Which part of the band stays visible therefore depends on offsetX.
     */
    private void drawBandLayer(Canvas canvas) {
        final int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), arcPaint,
                Canvas.ALL_SAVE_FLAG);
        canvas.save();
        canvas.translate(-offsetX, 0);

        drawCutouts(canvas);
        // The layer was opened with arcPaint, so its color here is set only after saveLayer; a
        // clear from the previous frame leaves it white, which is then replaced with the band's
        // dark fill.
        arcPaint.setColor(0xFF161F2D);
        canvas.drawPath(bandPath, arcPaint);
        drawBandText(canvas);

        canvas.restore();

        // clear the part of the band that lies under the ring
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        arcPaint.setColor(Color.WHITE);
        canvas.drawPath(cutPath, arcPaint);
        arcPaint.setXfermode(null);
        canvas.restoreToCount(count);
    }


}
