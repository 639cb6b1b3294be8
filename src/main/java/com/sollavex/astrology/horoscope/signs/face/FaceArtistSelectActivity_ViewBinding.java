/*
 * Binds the artist-selection screen's name label, picture, image list and next button to fields of
 * its activity, and clears them again in unbind(). Every lookup is required, so inflating a layout
 * that lacks any of these ids makes construction throw. unbind() may be called once; a second call
 * throws because target is already null.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;

public final class FaceArtistSelectActivity_ViewBinding implements Unbinder {
  private FaceArtistSelectActivity target;

  @UiThread
  public FaceArtistSelectActivity_ViewBinding(FaceArtistSelectActivity target, View source) {
    this.target = target;

    target.mSelectName = Utils.findRequiredViewAsType(source, R.id.tv_select_name, "field 'mSelectName'", TextView.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mRvArtistImages = Utils.findRequiredViewAsType(source, R.id.rv_artist_images, "field 'mRvArtistImages'", RecyclerView.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceArtistSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectName = null;
    target.mIvPic = null;
    target.mRvArtistImages = null;
    target.mTvNext = null;
  }
}
