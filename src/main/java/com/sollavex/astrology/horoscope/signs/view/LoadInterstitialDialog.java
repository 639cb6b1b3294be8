/*
 * Shows a loading dialog whose image turns in 30-degree steps, and closes the dialog by itself
 * after timeoutMillis. show starts the rotation and posts timeoutRunnable through AsyncRunner.
 * dismiss stops the rotation and cancels that post, whether it is called directly, through
 * hideDialog or from the timeout. show and dismiss both return early while the context is null or
 * is a finishing or destroyed Activity.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.async.AsyncRunner;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

/**
 * 加载插屏广告弹窗
 */
public class LoadInterstitialDialog extends Dialog {
    /**
     * The caller's context: while it is a finishing or destroyed Activity, show and dismiss return
     * early.
     */
    private Context context;

    private ValueAnimator rotateAnimator;
    private ImageView loadingImage;
    /**
     * Read by scheduleTimeout when show runs, so setTimeout must be called before show to take
     * effect.
     */
    private long timeoutMillis = 15000;

    public LoadInterstitialDialog(Context context) {
        super(context, R.style.WaitVideoDialogStyle);
        this.context = context;
    }

    /**
     * 设置超时时长
     */
    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load_interstitial);

        // Makes the root layout as wide as the screen.
        findViewById(R.id.rl_dialog).getLayoutParams().width
                = MachineUtil.getScreenWidth();

        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        if (context == null)
            return;

        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;

        super.show();
        // Runs after super.show because onCreate, which finds loadingImage, runs on the first
        // show.
        startRotation();

        scheduleTimeout();
    }

    @Override
    public void dismiss() {
        if (context == null)
            return;

        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;

        // A failure in the framework dismiss is logged and swallowed, so the rotation still stops
        // and the timeout is still cancelled.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.logError("LoadInterstitialDialog", e);
        }
        stopRotation();
        AsyncRunner.cancel(timeoutRunnable);
    }

    private void scheduleTimeout() {
        AsyncRunner.postDelayed(this.timeoutRunnable, timeoutMillis);
    }

    /**
     * Kept in a field so that the same object is posted and later cancelled.
     */
    private Runnable timeoutRunnable = () -> onTimeout();

    private void onTimeout() {
        // Skips the close if the dialog was already dismissed.
        if (isShowing()) {
            hideDialog();
        }
    }

    /**
     * 隐藏关闭
     */
    public void hideDialog() {
        stopRotation();
        dismiss();
    }

    private void startRotation() {
        if (rotateAnimator == null)
            rotateAnimator = ValueAnimator.ofInt(0, 12);
        // Counts from 0 to 12 every 500 ms, forever, at even speed. At 30 degrees a step, one
        // cycle is a full turn.
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> onRotationUpdate(animation));
        rotateAnimator.start();
    }

    private void onRotationUpdate(ValueAnimator animation) {
        final int value = (int) animation.getAnimatedValue();
        loadingImage.setRotation(value * 30);
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
