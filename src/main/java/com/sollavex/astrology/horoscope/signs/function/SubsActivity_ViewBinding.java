/*
 * Binds SubsActivity's video view, face image and two plan views. Clicks from five views all go to
 * the same onViewClicked, which must tell them apart by view id. unbind reverses this once: it
 * nulls the target's fields, removes every listener and drops the private view references.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.LeVideoView;
import com.sollavex.astrology.horoscope.signs.view.SubSelectView;

public final class SubsActivity_ViewBinding implements Unbinder {
  private SubsActivity target;

  /**
   * These five private view fields exist only so unbind can detach the listeners set on them.
   */
  private View yearSubView;

  private View monthSubView;

  private View cancelRefundView;

  private View privacyView;

  private View subView;

  @UiThread
  public SubsActivity_ViewBinding(final SubsActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", LeVideoView.class);
    View view;
    // year_sub is looked up once and serves both as a click source and, via castView, as the typed
    // field. castView throws if the view is not a SubSelectView.
    view = Utils.findRequiredView(source, R.id.year_sub, "method 'onViewClicked'");
    target.mSubYearView = Utils.castView(view, R.id.year_sub, "field 'mSubYearView'", SubSelectView.class);
    yearSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_sub, "method 'onViewClicked'");
    target.mSubMonView = Utils.castView(view, R.id.month_sub, "field 'mSubMonView'", SubSelectView.class);
    monthSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A required lookup: a missing face_view, or one that is not an AppCompatImageView, throws.
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'mFaceView'", AppCompatImageView.class);
    // cancle_refund_view, privacy_view and sub_view only take clicks; no field on the activity
    // holds them.
    view = Utils.findRequiredView(source, R.id.cancle_refund_view, "method 'onViewClicked'");
    cancelRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_view, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_view, "method 'onViewClicked'");
    subView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubsActivity target = this.target;
    // Throws on a second call, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSubYearView = null;
    target.mSubMonView = null;
    target.mFaceView = null;

    // Each listener captures target, so it is removed to stop the views keeping the activity
    // reachable.
    yearSubView.setOnClickListener(null);
    yearSubView = null;
    monthSubView.setOnClickListener(null);
    monthSubView = null;
    cancelRefundView.setOnClickListener(null);
    cancelRefundView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    subView.setOnClickListener(null);
    subView = null;
  }
}
