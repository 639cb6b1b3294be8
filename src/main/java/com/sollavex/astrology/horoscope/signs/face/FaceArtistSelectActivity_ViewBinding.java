package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b_2;

import com.sollavex.astrology.horoscope.signs.R;

/**
 * Binds the artist picker views directly; it does not extend the base result binding.
 */
public final class FaceArtistSelectActivity_ViewBinding implements Unbinder {
  private FaceArtistSelectActivity target;

  @UiThread
  public FaceArtistSelectActivity_ViewBinding(FaceArtistSelectActivity target, View source) {
    this.target = target;

    target.mSelectName = b_2.a(source, R.id.tv_select_name, "field 'mSelectName'", TextView.class);
    target.mIvPic = b_2.a(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mRvArtistImages = b_2.a(source, R.id.rv_artist_images, "field 'mRvArtistImages'", RecyclerView.class);
    target.mTvNext = b_2.a(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
  }
}
