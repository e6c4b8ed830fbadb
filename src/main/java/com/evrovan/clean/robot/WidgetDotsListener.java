/*
 * Moves each widget particle away from its base point along its angle, with a per-particle delay
 * and speed. It grows the particle's radius and sets its alpha by distance, then redraws once.
 */
package com.evrovan.clean.robot;

import android.animation.ValueAnimator;

class WidgetDotsListener implements ValueAnimator.AnimatorUpdateListener {

    final OneKeyCleanWidgetView view;

    WidgetDotsListener(OneKeyCleanWidgetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        progress = 3 * progress; // controls overall speed

        // move and fade particles:
        for (OneKeyCleanWidgetView.ActiveParticle particle : view.particles) {
            // identity runs for every particle, including those still waiting on their delay.
            particle.identity(progress);
            if (progress < particle.delay) {
                continue;
            }
            // Progress 2, delay 1.5 and speed 0.8 give 0.4. Past 1, the particle keeps its last
            // values.
            float particleProgress = (progress - particle.delay) * particle.speed;

            if (particleProgress > 1.0f) {
                continue;
            }

            // distance traveled grows with the particle's own progress:
            particle.travel = particle.startDistance * particleProgress;

            // opacity based on how far particle has traveled:
            if (particle.travel < view.ringRadius * 2 / 10) {
                particle.alpha = 0;
            } else if (particle.travel >= view.ringRadius * 2 / 10 && particle.travel < view.ringRadius * 9 / 10) {
                particle.alpha = 220;
            } else {
                particle.alpha = (int) (220 * (1 - particleProgress));
            }

            particle.x = (float) (particle.baseX - Math.cos(particle.angle * Math.PI / 180) * particle.travel);
            particle.y = (float) (particle.baseY - Math.sin(particle.angle * Math.PI / 180) * particle.travel);
            particle.radius = particle.baseRadius * particleProgress;
        }

        view.invalidate();
    }
}
