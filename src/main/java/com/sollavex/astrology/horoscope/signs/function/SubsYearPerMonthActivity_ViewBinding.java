/*
 * Binds SubsYearPerMonthActivity's fields to its layout. Clicks from five views, including the
 * year and month plan layouts, go to one onViewClicked, which must branch on the view id. The
 * constructor and unbind share target and five private view fields. unbind runs once, nulling the
 * fields and removing each listener.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.LeVideoView;

public final class SubsYearPerMonthActivity_ViewBinding implements Unbinder {
  private SubsYearPerMonthActivity target;

  /**
   * These are private copies of each clicked view, so unbind can still reach them after the
   * activity's fields are cleared.
   */
  private View subView;

  private View subYearLayout;

  private View subMonthLayout;

  private View cancelRefundView;

  private View privacyView;

  @UiThread
  public SubsYearPerMonthActivity_ViewBinding(final SubsYearPerMonthActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sub_view, "method 'onViewClicked'");
    // sub_view, sub_year_layout and sub_month_layout are stored on the activity as plain View, so
    // no type check is needed; the lookup throws only if the id is absent.
    target.mSubView = view;
    subView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", LeVideoView.class);
    view = Utils.findRequiredView(source, R.id.sub_year_layout, "method 'onViewClicked'");
    target.mSubYearLayout = view;
    subYearLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_month_layout, "method 'onViewClicked'");
    target.mSubMonthLayout = view;
    subMonthLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both text lookups must resolve to a TextView; a missing id or another type throws with the
    // field name in the message.
    target.mBillingText = Utils.findRequiredViewAsType(source, R.id.billed_type_text, "field 'mBillingText'", TextView.class);
    target.mBillingBottomText = Utils.findRequiredViewAsType(source, R.id.billing_tips_text, "field 'mBillingBottomText'", TextView.class);
    // These views only take clicks and are not assigned to any activity field.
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
  }

  @Override
  public void unbind() {
    SubsYearPerMonthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a repeated call fail at the check above.
    this.target = null;

    target.mSubView = null;
    target.mVideoView = null;
    target.mSubYearLayout = null;
    target.mSubMonthLayout = null;
    target.mBillingText = null;
    target.mBillingBottomText = null;

    // Each removed listener held target, so leaving it in place would keep the activity reachable
    // from its old views.
    subView.setOnClickListener(null);
    subView = null;
    subYearLayout.setOnClickListener(null);
    subYearLayout = null;
    subMonthLayout.setOnClickListener(null);
    subMonthLayout = null;
    cancelRefundView.setOnClickListener(null);
    cancelRefundView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
