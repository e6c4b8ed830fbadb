/*
 * Draws a starfield of colored circles around a point 40dp above the view's middle. Once
 * measurement has supplied the size, initParticles scatters two groups of stars, initPaints
 * prepares the fill paint and initAnimator builds a 65-second linear 0-to-1 animator with
 * GalaxyAnimListener as its update listener. These must all run before startAnimation and onDraw,
 * because those read the fields they set. onDraw paints each visible star with that star's own
 * color and alpha. FadingStar holds a star's position and the brightness-curve parameters picked
 * at random during spawning.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evrovan.clean.robot.util.CommonUtil;

import java.util.ArrayList;
import java.util.Random;

public class GalaxyBgView extends View{
    private Paint basePaint;
    private Paint glowPaint;

    public interface GalaxyBgViewListener {
        void onGalaxyReady();
    }

    private int viewWidth = 0;
    private int viewHeight = 0;
    private ValueAnimator animator;
    /**
     * Filled only by spawnParticles. onDraw walks it in insertion order, so later stars paint over
     * earlier ones.
     */
    ArrayList<FadingStar> particles = new ArrayList<>();
    GalaxyBgViewListener listener;
    /**
     * Half the view's diagonal in pixels, set by initParticles before any spawning. Stars closer
     * to the center than this get proportionally smaller radii.
     */
    int maxRadius;
    Random random;

    public GalaxyBgView(Context context) {
        this(context, null);
    }

    public GalaxyBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalaxyBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new GalaxyLayoutListener(this));
    }

    final void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(65000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new GalaxyAnimListener(this));
    }

    final void initParticles() {
        // Uses integer halves of the size. For example, 1080x1920 gives sqrt(540^2 + 960^2), about
        // 1101.
        maxRadius = (int) Math.sqrt(Math.pow(viewWidth / 2, 2) + Math.pow(viewHeight / 2,2));
        random = new Random();
        // random must exist before spawning. The first call puts 20 stars within about 1.5 widths
        // of the center, and the second spreads 70 stars over about 50.5 widths, so most of those
        // land off screen.
        spawnParticles(1, 20);
        spawnParticles(50, 70);
    }

    final void initPaints()
    {
        basePaint = new Paint();
        basePaint.setDither(false);
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(0xFFFFFFFF);
        // Copies basePaint's anti-aliased fill settings. Only the color differs, and onDraw sets
        // the color again for each star.
        glowPaint = new Paint(basePaint);
        glowPaint.setColor(0xAA3981FF);
    }

    /**
     * Requires initAnimator to have run first.
     */
    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        // The null check lets this run even if initAnimator never ran.
        if(animator != null) {
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setGalaxyBgViewListener(GalaxyBgViewListener listener) {
        this.listener = listener;
    }


    private void spawnParticles(int level, int spawnAmount) {
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2 - CommonUtil.dpToPx(getContext(), 40);
        // With width 1080, level 1 gives (2160 + 1080) / 2 = 1620 px and level 50 gives (108000 +
        // 1080) / 2 = 54540 px. A zero width makes this 0, and nextInt below then throws, so
        // measurement must come before spawning.
        int maxDistance = viewWidth * level * 2;

        // 半径
        maxDistance += viewWidth;
        maxDistance /= 2;

        float density = getContext().getResources().getDisplayMetrics().density;

        for (int i = 0; i < spawnAmount; i++) {
            FadingStar particle = new FadingStar();
            particle.centerX = centerX;
            particle.centerY = centerY;

            int distance = random.nextInt(maxDistance);
            int angle = random.nextInt(360);

            particle.distance = distance;
            particle.angle = angle;
            // Subtracting the cosine and sine puts angle 0 to the left of the center and angle 90
            // above it, since screen y grows downward.
            particle.x = (float) (particle.centerX - Math.cos(angle * Math.PI / 180) * distance);
            particle.y = (float) (particle.centerY - Math.sin(angle * Math.PI / 180) * distance);
            particle.color = Particle.COLORS[random.nextInt(Particle.COLORS.length)];

            // The base radius is 5 plus a random whole number below 2 * density truncated to int.
            // For example, density 3 gives 5 to 10 px.
            float radius = random.nextInt((int) (2 * density)) + 5;
            //trick 用于消除中心处的大点
            if (particle.distance > maxRadius) {
                particle.radius = radius;
            } else {
                // Scales linearly with distance. For example, distance 550 with maxRadius 1101
                // roughly halves the radius.
                particle.radius = radius * particle.distance / maxRadius;
            }

            particle.baseRadius = particle.radius;
            // Opacity ranges from 0.5 to 0.9 in steps of 0.1.
            particle.alpha = (random.nextInt(5) + 5) * 1.0f / 10;

            //渐变点控制
            particle.stageOneEnd = random.nextInt(30) * 1.0f / 1000f + 0.07f;
            // One shared slope, from 0.70 to 1.19, is used for the first three stages.
            particle.rateOne = random.nextInt(50) * 1.0f / 100.0f + 0.70f;
            particle.rateTwo = particle.rateOne;
            particle.rateThree = particle.rateTwo;
            // A draw of 9 (one in ten) fixes the random part at 0.005, giving 0.010. Otherwise a
            // second draw gives 0 to 0.009, and adding 0.005 yields 0.005 to 0.014.
            particle.rateFour = (random.nextInt(10) >= 9 ? 0.005f : random.nextInt(10) * 1.0f / 1000.0f) + 0.005f;
            // Only a draw of 9 (one in ten) gives a nonzero speed, of 0.012 to 0.016.
            particle.twinkleSpeed = random.nextInt(10) > 8 ? 0.012f + random.nextInt(5) / 1000f : 0.0f;
            particles.add(particle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        glowPaint.setColor(0xFFFFFFFF);
        for (FadingStar s : particles)
        {
            if (!s.visible) continue;
            // One Paint is shared across all stars, so each star must set its own color and alpha
            // before it is drawn.
            glowPaint.setColor(s.color);
            // Must follow setColor, which also replaces the alpha; glow can grow past 1.
            glowPaint.setAlpha(Math.min(255, (int) (s.alpha * 255)));

            canvas.drawCircle(s.x, s.y, s.radius, glowPaint);
        }
    }

    /**
     * Extends Particle with a piecewise brightness curve: a logarithmic rise up to stageOneEnd,
     * then straight lines. Stages one, three and four each take as their intercept the preceding
     * piece's value at their own start.
     */
    class FadingStar extends Particle {

        // y = kx + b
        float stageOneEnd = 0.08f;//第一段最高亮度阶段
        float rateOne = 0.8f;
        float stageTwoStart;

        float rateTwo = 0.8f;
        float stageThreeStart;

        float rateThree = 0.8f;
        float stageFourStart;

        float rateFour = 0.007f;
        float twinkleSpeed = 0.012f;

        private boolean isActive = false;
        private boolean isVisible = false;
        private boolean isRecycled = false;

        private FadingStar() {
        }

        private float riseCurve(float progress) {
            // Starts at 0 when progress is 0. At 0.08 it is ln(1.08) / 2.08, about 0.037.
            return (float) Math.log(1f + progress) / (progress + 2f);
        }

        private float stageOneCurve(float progress) {
            float b = riseCurve(stageOneEnd);
            // Falls from riseCurve(stageOneEnd) with slope -rateOne. With stageOneEnd 0.08 and
            // rateOne 0.8, it reaches 0 near progress 0.126.
            return -rateOne * (progress - stageOneEnd) + b;
        }

        private float stageTwoCurve(float progress) {
            float b = 0f;
            return -rateTwo * (progress - stageTwoStart)  + b;
        }

        private float stageThreeCurve(float progress) {
            float b = stageTwoCurve(stageThreeStart);
            return rateThree * (progress - stageThreeStart) + b;
        }

        private float stageFourCurve(float progress) {
            float b = stageThreeCurve(stageFourStart);
            return -rateFour * (progress - stageFourStart) + b;
        }


        /**
         * Uses the rise for progress in [0, stageOneEnd) and the falling line while it stays above
         * 0. Everything else goes to stageFourCurve, including negative progress, so stages two
         * and three only enter through the intercepts.
         */
        public float brightnessAt(float progress) {
            if (progress >= 0 && progress < stageOneEnd) {
                return riseCurve(progress);
            } else if (progress >= stageOneEnd && stageOneCurve(progress) > 0) {
                return stageOneCurve(progress);
            } else {
                return stageFourCurve(progress);
            }
        }
    }
}
