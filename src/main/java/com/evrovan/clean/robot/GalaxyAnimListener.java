package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

/**
 * Moves each visible particle toward its start point and fades it once it is inside maxRadius.
 */
class GalaxyAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final GalaxyBgView view;

    GalaxyAnimListener(GalaxyBgView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animationValue = (Float) animation.getAnimatedValue();

        for (GalaxyBgView.FadingStar particle : view.particles) {
            if (!particle.visible) {
                continue;
            }

            // factor by which distance and glow shrink in this frame:
            float brightness = 1 - particle.brightnessAt(animationValue) * particle.shrinkRate;

            // move the particle toward its start point
            particle.distance = particle.distance * brightness;
            particle.x = (float) (particle.centerX
                    - Math.cos(particle.angle * Math.PI / 180) * (particle.distance));
            particle.y = (float) (particle.centerY
                    - Math.sin(particle.angle * Math.PI / 180) * (particle.distance));

            // fade particles once they are within the maximum radius:
            if (particle.distance > view.maxRadius) {
                continue;
            }
            particle.glow = brightness * particle.glow;
            // Glow under 0.6 snaps alpha to 0 instead of fading further.
            particle.alpha = particle.glow < 0.6f ? 0 : particle.glow;

            // once faded out, keep the particle visible with a 30% chance:
            if (!particle.cycled && particle.alpha == 0) {
                particle.visible = view.random.nextInt(10) < 3;
                // cycled makes the 30% draw happen only once per particle.
                particle.cycled = true;
            }

        }

        view.invalidate();
    }
}
