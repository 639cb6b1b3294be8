/*
 * Binds CropActivity's views and click handlers with Butter Knife's generated-binding pattern. The
 * constructor looks up each required view by id, stores it in the activity's fields, and gives the
 * crop button and the choose-age button debouncing listeners that both call crop(). unbind nulls
 * every bound field, detaches both listeners and clears its target, so a second unbind throws.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.CoverView;

import uk.co.senab.photoview.PhotoView;

public class CropActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here tells unbind it already ran.
   */
  private CropActivity target;

  /**
   * Kept only so that unbind can detach its listener.
   */
  private View cropView;

  private View chooseAgeView;

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", CoverView.class);
    // iv_crop is both stored in a field and wired to crop(); the quoted text only appears in the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.iv_crop, "field 'mCropView' and method 'crop'");
    target.mCropView = view;
    cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.crop();
      }
    });
    // Both buttons call the same crop(), which checks faceType to decide which of the two to
    // disable.
    view = Utils.findRequiredView(source, R.id.tv_choose_age, "field 'mTvChooseAge' and method 'crop'");
    target.mTvChooseAge = view;
    chooseAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.crop();
      }
    });
    target.mOlderLayout = Utils.findRequiredView(source, R.id.ll_older, "field 'mOlderLayout'");
    target.mRvAge = Utils.findRequiredViewAsType(source, R.id.rv_age, "field 'mRvAge'", RecyclerView.class);
    target.mGrayLayout = Utils.findRequiredViewAsType(source, R.id.ll_gray, "field 'mGrayLayout'", LinearLayout.class);
    target.mGrayBase = Utils.findRequiredViewAsType(source, R.id.et_gray_base, "field 'mGrayBase'", EditText.class);
    target.mGrayLevel = Utils.findRequiredViewAsType(source, R.id.et_gray_level, "field 'mGrayLevel'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // A second unbind fails fast rather than touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
    target.mCoverView = null;
    target.mCropView = null;
    target.mTvChooseAge = null;
    target.mOlderLayout = null;
    target.mRvAge = null;
    target.mGrayLayout = null;
    target.mGrayBase = null;
    target.mGrayLevel = null;

    // Each anonymous listener holds the activity, so detaching it stops the views from keeping the
    // activity after unbind.
    cropView.setOnClickListener(null);
    cropView = null;
    chooseAgeView.setOnClickListener(null);
    chooseAgeView = null;
  }
}
