/*
 * Binds ToGetResultActivity's cover image and root view fields and routes clicks on the result
 * text to onViewClicked. unbind is allowed only once; it clears both fields and removes the
 * listener.
 */
package com.sollavex.astrology.horoscope.signs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ToGetResultActivity_ViewBinding implements Unbinder {
  private ToGetResultActivity target;

  private View resultTextView;

  @UiThread
  public ToGetResultActivity_ViewBinding(final ToGetResultActivity target, View source) {
    this.target = target;

    View view;
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_ic, "field 'mCoverView'",
        AppCompatImageView.class);
    // The root view is kept as a plain View, so no type check is made for it, unlike for the cover
    // image.
    target.mView = Utils.findRequiredView(source, R.id.root_view, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.to_get_result_text, "method 'onViewClicked'");
    // The binding holds this view because the activity has no field for it, and unbind still needs
    // it to detach the listener.
    resultTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToGetResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverView = null;
    target.mView = null;

    resultTextView.setOnClickListener(null);
    resultTextView = null;
  }
}
