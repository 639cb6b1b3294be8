/*
 * Binds a FreestyleActivity to its layout: the PKLine view goes into mPKView, and taps on the
 * change control call changeMe. unbind is allowed only once; it clears the field and removes the
 * listener so the view no longer holds the activity.
 */
package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.view.PKLine;

public final class FreestyleActivity_ViewBinding implements Unbinder {
    private FreestyleActivity target;

    private View changeView;

    @UiThread
    public FreestyleActivity_ViewBinding(final FreestyleActivity target, View source) {
        this.target = target;

        View view;
        target.mPKView = Utils.findRequiredViewAsType(source, R.id.freestyle_pkline, "field 'mPKView'", PKLine.class);
        view = Utils.findRequiredView(source, R.id.freestyle_change, "method 'changeMe'");
        changeView = view;
        // The debouncing listener drops further taps until the main thread re-enables it after the
        // current one, so a double tap does not run changeMe twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeMe();
            }
        });
    }

    @Override
    public void unbind() {
        FreestyleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPKView = null;

        changeView.setOnClickListener(null);
        changeView = null;
    }
}
