package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.b_2;

import com.sollavex.astrology.horoscope.signs.R;

/**
 * Binds only the face recycler.
 */
public final class FaceFragment_ViewBinding implements Unbinder {
  private FaceFragment target;

  @UiThread
  public FaceFragment_ViewBinding(FaceFragment target, View source) {
    this.target = target;

    target.mFaceRecycler = b_2.a(source, R.id.rv_face, "field 'mFaceRecycler'", RecyclerView.class);
  }
}
