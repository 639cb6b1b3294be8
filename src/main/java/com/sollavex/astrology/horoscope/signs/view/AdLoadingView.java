package com.sollavex.astrology.horoscope.signs.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Spinner shown in an ad slot before the ad appears: it turns once every 500 ms for the given
 * time and then reports the end to the listener, which swaps it for the ad.
 */
public class AdLoadingView extends AppCompatImageView {
    private static final long TURN_MILLIS = 500;

    public AdLoadingView(Context context) {
        this(context, null);
    }

    public AdLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading(long durationMillis, Animator.AnimatorListener listener) {
        float turns = Math.max(1, durationMillis / TURN_MILLIS);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f * turns);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
