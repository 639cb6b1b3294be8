package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the three bottom tabs of MainActivity, each a ViewGroup that is clickable, plus their icon
 * and label views.
 */
public final class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View functionView;

    private View horoscopeView;

    private View faceView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each tab view is looked up once, then cast to ViewGroup for the field and kept in a
        // local field for its listener.
        view = Utils.findRequiredView(source, R.id.main_face, "method 'clickFace'");
        // The cast uses the view already found, not the source, so the field and the listener
        // share one instance.
        target.mTabFace = Utils.c(view, R.id.main_face, "field 'mTabFace'",
                ViewGroup.class);
        faceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFace();
            }
        });
        // Same steps as the face tab: look up, cast, keep, attach a click that calls
        // clickHoroscope.
        view = Utils.findRequiredView(source, R.id.main_horoscope, "method 'clickHoroscope'");
        target.mTabHoroscope = Utils.c(view, R.id.main_horoscope, "field 'mTabHoroscope'",
                ViewGroup.class);
        horoscopeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHoroscope();
            }
        });
        // Same steps again for the function tab, whose click calls clickFunction.
        view = Utils.findRequiredView(source, R.id.main_function, "method 'clickFunction'");
        target.mTabFunction = Utils.c(view, R.id.main_function, "field 'mTabFunction'",
                ViewGroup.class);
        functionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFunction();
            }
        });
        // The icon and label views are bound only as fields, with no clicks, after all three tabs.
        target.mIvTabFace = Utils.a(source, R.id.iv_main_face, "field 'mIvTabFace'", ImageView.class);
        target.mIvTabHoroscope = Utils.a(source, R.id.iv_main_horoscope, "field 'mIvTabHoroscope'", ImageView.class);
        target.mIvTabFunction = Utils.a(source, R.id.iv_main_function, "field 'mIvTabFunction'", ImageView.class);
        target.mTvTabFace = Utils.a(source, R.id.tv_main_face, "field 'mTvTabFace'", TextView.class);
        target.mTvTabHoroscope = Utils.a(source, R.id.tv_main_horoscope, "field 'mTvTabHoroscope'", TextView.class);
        target.mTvTabFunction = Utils.a(source, R.id.tv_main_function, "field 'mTvTabFunction'", TextView.class);
    }
}
