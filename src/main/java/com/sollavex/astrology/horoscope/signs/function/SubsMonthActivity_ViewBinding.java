/*
 * Binds SubsMonthActivity's video view, its text views and sub_view. Clicks on sub_view,
 * cancle_refund_view and privacy_view all go to onViewClicked, which tells them apart by id.
 * unbind clears the fields and listeners once; a second call throws.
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

public final class SubsMonthActivity_ViewBinding implements Unbinder {
  private SubsMonthActivity target;

  private View cancelRefundView;

  private View privacyView;

  private View subView;

  @UiThread
  public SubsMonthActivity_ViewBinding(final SubsMonthActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sub_view, "method 'onViewClicked'");
    // sub_view is stored twice: as the activity's mSubView, and in the private subView so unbind
    // can detach its listener.
    target.mSubView = view;
    subView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each typed lookup throws if its id is missing or the view is not of the given class, and the
    // error text names the field.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", LeVideoView.class);
    target.mBilledType = Utils.findRequiredViewAsType(source, R.id.billed_type_text, "field 'mBilledType'", TextView.class);
    target.mFuncSubs = Utils.findRequiredViewAsType(source, R.id.func_subs_text, "field 'mFuncSubs'", TextView.class);
    target.mSubsDsc1 = Utils.findRequiredViewAsType(source, R.id.sub_dscr_1, "field 'mSubsDsc1'", TextView.class);
    target.mSubsDsc2 = Utils.findRequiredViewAsType(source, R.id.sub_dscr_2, "field 'mSubsDsc2'", TextView.class);
    target.mSubsType = Utils.findRequiredViewAsType(source, R.id.sub_text_type, "field 'mSubsType'", TextView.class);
    // These last two views only take clicks and are not stored on the activity.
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
    SubsMonthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubView = null;
    target.mVideoView = null;
    target.mBilledType = null;
    target.mFuncSubs = null;
    target.mSubsDsc1 = null;
    target.mSubsDsc2 = null;
    target.mSubsType = null;

    // Listeners are removed before the references are dropped, so the anonymous classes, which
    // capture target, no longer keep the activity reachable.
    subView.setOnClickListener(null);
    subView = null;
    cancelRefundView.setOnClickListener(null);
    cancelRefundView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
