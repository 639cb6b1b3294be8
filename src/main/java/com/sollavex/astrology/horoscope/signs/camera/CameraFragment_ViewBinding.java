/*
 * Binds the camera fragment's views and click handlers with Butter Knife's generated-binding
 * pattern. The constructor looks up each required view by id in the source view, stores the
 * camera, cover and black views in the fragment's fields, and attaches debouncing click listeners
 * that call takePicture, changeCamera and openAlbum on the fragment. unbind reverses this: it
 * nulls those fields, removes the listeners and drops its own target, so a second call throws.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.CoverView;

public class CameraFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind detects that it already
   * ran.
   */
  private CameraFragment target;

  /**
   * The clickable views are kept only so that unbind can detach their listeners.
   */
  private View takePictureView;

  private View changeCameraView;

  private View albumView;

  @UiThread
  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    View view;
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", CoverView.class);
    target.mBlackView = Utils.findRequiredView(source, R.id.v_black, "field 'mBlackView'");
    // The quoted text is only used in the error Butter Knife raises when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "method 'takePicture'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "method 'changeCamera'");
    changeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album, "method 'openAlbum'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openAlbum();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraFragment target = this.target;
    // A second unbind fails fast instead of clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mCoverView = null;
    target.mBlackView = null;

    // Each anonymous listener captures the fragment, so detaching it keeps the views from holding
    // the fragment after unbind.
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    changeCameraView.setOnClickListener(null);
    changeCameraView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
