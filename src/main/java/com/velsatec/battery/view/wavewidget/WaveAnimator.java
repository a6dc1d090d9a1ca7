package com.velsatec.battery.view.wavewidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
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
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000L);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

        // The wave runs while its view is in a window: paused when the screen drops it, so the
        // animation no longer holds the view, and resumed when it is attached again.
        waveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                animatorSet.resume();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animatorSet.pause();
            }
        });
    }
}
