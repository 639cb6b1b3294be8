/*
 * Connects a FeedbackActivity to its inflated layout. The constructor looks up the email and
 * feedback text fields and the send control, stores them in the activity's fields, and routes send
 * clicks to onViewClicked. unbind undoes this once, clearing the fields and detaching the
 * listener; a second call throws.
 */
package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View sendView;

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'mAddress'",
                EditText.class);
        target.mFeedBack = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mFeedBack'",
                EditText.class);
        // The description names both the field and the method, so the lookup's error message is
        // readable when the send view is missing from the layout.
        view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onViewClicked'");
        target.mSendView = view;
        // The binding keeps its own copy because unbind clears target.mSendView before it still
        // needs this view to drop the listener.
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddress = null;
        target.mFeedBack = null;
        target.mSendView = null;

        sendView.setOnClickListener(null);
        sendView = null;
    }
}
