/*
 * Shows a waiting dialog with a spinning image and a status line; it offers a close button after 3
 * seconds and gives up after timeoutMillis. show starts the rotation and posts the close button
 * and the timeout through AsyncRunner, and the timeout in turn posts the final close. The close
 * button, the back key and the timeout path each dismiss and then call CloseListener.onClosed.
 * dismiss on its own resets the status and cancels every pending step without notifying.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.async.AsyncRunner;

public class WaitVideoDialog extends Dialog {
    private ImageView closeImage;
    private ImageView loadingImage;
    private TextView statusText;
    private String statusMessage;

    private Context context;
    private ValueAnimator rotateAnimator;
    private CloseListener listener;
    /**
     * With the default of 15000 ms, the timed-out message appears at 14000 ms and the dialog
     * closes at 15000 ms, unless closeOnTimeout is set.
     */
    private long timeoutMillis = 15000;
    private boolean autoShowCloseButton = true;
    /**
     * When true, a timeout closes the dialog at once instead of showing the timed-out text for
     * 1000 ms.
     */
    private boolean closeOnTimeout;
    private boolean dismissible = true;

    public WaitVideoDialog(Context context) {
        super(context, R.style.WaitVideoDialogStyle);
        this.context = context;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait_video);

        findViewById(R.id.rl_dialog).getLayoutParams().width
                = com.sollavex.astrology.horoscope.signs.global.log.MachineUtil.getScreenWidth();

        closeImage = (ImageView) findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this::onCloseClicked);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        statusText = findViewById(R.id.tv_status);
        // An empty or null statusMessage falls back to the waiting text; resetStatus applies the
        // same rule.
        statusText.setText(TextUtils.isEmpty(statusMessage)
                ? context.getResources().getString(R.string.waiting_for_result)
                : statusMessage);
    }

    private void onCloseClicked(View view) {
        dismiss();
        if (listener != null)
            listener.onClosed();
    }

    @Override
    public void show() {
        if (context == null)
            return;

        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;

        super.show();
        startRotation();

        if (autoShowCloseButton) {
            scheduleCloseButton();
        }

        startTimeout();
    }

    @Override
    public void onBackPressed() {
        // There is no call to super, so the back key closes through this class's dismiss and also
        // notifies the listener.
        dismiss();

        if (listener != null)
            listener.onClosed();
    }

    @Override
    public void dismiss() {
        // resetStatus uses the views found in onCreate, so dismiss needs the dialog to have been
        // shown at least once.
        resetStatus();

        super.dismiss();

        stopRotation();

        // All three runnables are cancelled so that none fires after the dialog is gone.
        AsyncRunner.cancel(timeoutRunnable);
        AsyncRunner.cancel(closeButtonRunnable);
        AsyncRunner.cancel(finishRunnable);
    }

    private void scheduleCloseButton() {
        // Cancelled on dismiss, so a quick re-show waits its own 3 seconds.
        AsyncRunner.postDelayed(closeButtonRunnable, 3000);
    }

    private Runnable closeButtonRunnable = () -> showCloseButton();

    private void showCloseButton() {
        // Guards against a post that runs after the dialog has closed.
        if (!isShowing())
            return;

        closeImage.setVisibility(View.VISIBLE);
    }

    private void startTimeout() {
        // Fires one second early, which leaves room for the 1000 ms finishRunnable delay, so the
        // whole wait lasts timeoutMillis.
        AsyncRunner.postDelayed(this.timeoutRunnable, timeoutMillis - 1000);
    }

    private Runnable timeoutRunnable = () -> onTimeout();

    private void onTimeout() {
        if (isShowing()) {
            showTimedOut();
        }
    }

    private void resetStatus() {
        statusText.setText(TextUtils.isEmpty(statusMessage)
                ? context.getResources().getString(R.string.waiting_for_result)
                : statusMessage);
        closeImage.setVisibility(View.INVISIBLE);
    }

    public void showTimedOut() {
        statusText.setText(context.getResources().getString(R.string.request_timed_out));
        stopRotation();
        if (closeOnTimeout) {
            dismiss();

            if (listener != null)
                listener.onClosed();
        } else {
            // Leaves the timed-out text visible for a second before finishWaiting closes the
            // dialog.
            AsyncRunner.postDelayed(finishRunnable, 1000);
        }
    }

    private Runnable finishRunnable = () -> finishWaiting();

    private void finishWaiting() {
        // Exceptions from dismiss are printed and swallowed, and the listener is not told if
        // dismiss throws.
        try {
            dismiss();
            if (listener != null)
                listener.onClosed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startRotation() {
        if (rotateAnimator == null)
            rotateAnimator = ValueAnimator.ofInt(0, 12);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> onRotationUpdate(animation));
        rotateAnimator.start();
    }

    private void onRotationUpdate(ValueAnimator animation) {
        final int value = (int) animation.getAnimatedValue();
        // Each of the 13 values from 0 to 12 maps to a multiple of 30 degrees, so the image turns
        // in whole steps.
        loadingImage.setRotation(value * 30);
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }


    public interface CloseListener {
        void onClosed();
    }

}
