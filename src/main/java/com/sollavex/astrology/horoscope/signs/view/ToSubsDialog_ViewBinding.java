/*
 * Connects the result, refund and privacy views of a ToSubsDialog layout to its onViewClicked, and
 * undoes that in unbind. Each view gets a ButterKnife debouncing listener that forwards the tapped
 * view. setOnClickListener replaces any listener that showDialog set on the same view.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;

public class ToSubsDialog_ViewBinding implements Unbinder {
  private ToSubsDialog target;

  private View resultTextView;

  private View cancelRefundView;

  private View privacyView;

  @UiThread
  public ToSubsDialog_ViewBinding(final ToSubsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.to_get_result_text, "method 'onViewClicked'");
    resultTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle_refund_view, "method 'onViewClicked'");
    cancelRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_view, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops further taps from reaching the dialog.
    resultTextView.setOnClickListener(null);
    resultTextView = null;
    cancelRefundView.setOnClickListener(null);
    cancelRefundView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
