/*
 * Binds a MainActivity's three tabs to its layout. For each tab, the same view is stored as a
 * ViewGroup field and given a click listener that calls clickFace, clickHoroscope or
 * clickFunction. The icon and label inside each tab go into six more fields. unbind may run only
 * once; it nulls all nine fields and removes the three listeners.
 */
package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View functionView;

    private View horoscopeView;

    private View faceView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the method binding and the field: castView reuses the found view
        // and only checks that it is a ViewGroup, throwing with the description if it is not.
        view = Utils.findRequiredView(source, R.id.main_face, "method 'clickFace'");
        target.mTabFace = Utils.castView(view, R.id.main_face, "field 'mTabFace'",
                ViewGroup.class);
        // The view is kept here because unbind clears mTabFace before it detaches this listener.
        faceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFace();
            }
        });
        // The local view is reassigned for each tab, so each tab's listener has to be set before
        // the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.main_horoscope, "method 'clickHoroscope'");
        target.mTabHoroscope = Utils.castView(view, R.id.main_horoscope, "field 'mTabHoroscope'",
                ViewGroup.class);
        horoscopeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHoroscope();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_function, "method 'clickFunction'");
        target.mTabFunction = Utils.castView(view, R.id.main_function, "field 'mTabFunction'",
                ViewGroup.class);
        functionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFunction();
            }
        });
        // The icon and label views get fields but no listeners of their own.
        target.mIvTabFace = Utils.findRequiredViewAsType(source, R.id.iv_main_face, "field 'mIvTabFace'", ImageView.class);
        target.mIvTabHoroscope = Utils.findRequiredViewAsType(source, R.id.iv_main_horoscope, "field 'mIvTabHoroscope'", ImageView.class);
        target.mIvTabFunction = Utils.findRequiredViewAsType(source, R.id.iv_main_function, "field 'mIvTabFunction'", ImageView.class);
        target.mTvTabFace = Utils.findRequiredViewAsType(source, R.id.tv_main_face, "field 'mTvTabFace'", TextView.class);
        target.mTvTabHoroscope = Utils.findRequiredViewAsType(source, R.id.tv_main_horoscope, "field 'mTvTabHoroscope'", TextView.class);
        target.mTvTabFunction = Utils.findRequiredViewAsType(source, R.id.tv_main_function, "field 'mTvTabFunction'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local so its fields can still be cleared after this.target is
        // set to null; a second unbind finds null and throws.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabFace = null;
        target.mTabHoroscope = null;
        target.mTabFunction = null;
        target.mIvTabFace = null;
        target.mIvTabHoroscope = null;
        target.mIvTabFunction = null;
        target.mTvTabFace = null;
        target.mTvTabHoroscope = null;
        target.mTvTabFunction = null;

        // Removing the listeners matters because each anonymous listener captured the activity,
        // and without this the views would keep it reachable.
        faceView.setOnClickListener(null);
        faceView = null;
        horoscopeView.setOnClickListener(null);
        horoscopeView = null;
        functionView.setOnClickListener(null);
        functionView = null;
    }
}
