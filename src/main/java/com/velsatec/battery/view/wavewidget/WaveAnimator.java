/*
 * Drives a WaveView's sideways wave motion. The constructor sets fixed starting ratios and builds
 * one looping animator set once; start shows the wave and runs the set, and cancel stops it.
 */
package com.velsatec.battery.view.wavewidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animate water wave in this class.
 */
public class WaveAnimator {
    private WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
        setupAnimators();
    }

    public void start() {
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    private void setupAnimators() {
        final List<Animator> animators = new ArrayList<>();

        //set start value for each animator
        waveView.setWaveLengthRatio(1.0f);
        waveView.setWaterLevelRatio(0.5f);
        waveView.setAmplitudeRatio(0.05f);


        //horizontal animation.
        //wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                waveView, "waveShiftRatio",
                0f, 1f);
        // ObjectAnimator finds WaveView's setter for "waveShiftRatio" by name, so renaming that
        // setter breaks the animation. The shift runs linearly from 0 to 1 each second and repeats
        // forever.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000L);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }
}
