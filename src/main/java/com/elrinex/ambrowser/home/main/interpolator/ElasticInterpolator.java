/*
 * An interpolator returning 1 − e^(−t/damping)·cos(frequency·t), which starts at 0 and swings
 * around 1 as the swings decay.
 */
package com.elrinex.ambrowser.home.main.interpolator;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    double damping = 1;
    double frequency = 10;

    public ElasticInterpolator(double damping, double frequency)
    {

        this.damping = damping;
        this.frequency = frequency;
    }
    @Override
    public float getInterpolation(float t) {

        // With damping 1 and frequency 10, t = 1 gives 1 + 0.368 × 0.839 ≈ 1.31.
        return (float) (-1 * Math.pow(Math.E, -t / damping) * Math.cos(frequency * t) + 1);
    }
}
