/*
 * Binds the face feature list's RecyclerView to its fragment field and clears it in unbind(),
 * which may run only once; the lookup throws if rv_face is missing.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;

public final class FaceFragment_ViewBinding implements Unbinder {
  private FaceFragment target;

  @UiThread
  public FaceFragment_ViewBinding(FaceFragment target, View source) {
    this.target = target;

    target.mFaceRecycler = Utils.findRequiredViewAsType(source, R.id.rv_face, "field 'mFaceRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field makes a repeated unbind() fail at the check above
    // instead of passing silently.
    this.target = null;

    target.mFaceRecycler = null;
  }
}
