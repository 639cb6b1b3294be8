/*
 * Binds a SettingActivity's feedback and about controls so that clicking either one calls
 * onViewClick with the clicked view. No activity fields are set, so unbind only clears the target,
 * which makes a second call throw, and removes both listeners.
 */
package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View feedbackView;

    private View aboutView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.feedBack, "method 'onViewClick'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both listeners pass v through to the shared handler, so it receives the feedback
                // view or the about view depending on which one was tapped.
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about, "method 'onViewClick'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        feedbackView.setOnClickListener(null);
        feedbackView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
