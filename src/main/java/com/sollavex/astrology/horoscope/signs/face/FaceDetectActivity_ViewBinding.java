/*
 * Binds the face-detection screen's views to its activity: face outlines, circle markers, the
 * comparison label, three Lottie animations and a view stub. It mixes two kinds of lookup.
 * Required lookups throw when an id is missing, while plain findViewById lookups leave the field
 * null, so the layout may omit those ids. unbind() nulls every field, may run only once, and
 * throws if called again.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.FaceView;

public final class FaceDetectActivity_ViewBinding implements Unbinder {
  private FaceDetectActivity target;

  @UiThread
  public FaceDetectActivity_ViewBinding(FaceDetectActivity target, View source) {
    this.target = target;

    // Optional: either face container may be absent from the inflated layout, which leaves its
    // field null, so code using it must check for null first.
    target.mFaceSingleView = source.findViewById(R.id.face_single);
    target.mFaceDoubleView = source.findViewById(R.id.face_double);
    // The three FaceView fields are required, so the layout must always contain face_view,
    // face_view_1 and face_view_2.
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'mFaceView'", FaceView.class);
    target.mFaceView1 = Utils.findRequiredViewAsType(source, R.id.face_view_1, "field 'mFaceView1'", FaceView.class);
    target.mFaceView2 = Utils.findRequiredViewAsType(source, R.id.face_view_2, "field 'mFaceView2'", FaceView.class);
    // The circle, red circle and vs markers are optional in the same way as the face containers.
    target.mCircleView = source.findViewById(R.id.iv_circle);
    target.mCircleView1 = source.findViewById(R.id.iv_circle_1);
    target.mCircleView2 = source.findViewById(R.id.iv_circle_2);
    target.mRedCircleView1 = source.findViewById(R.id.v_circle_red_1);
    target.mRedCircleView2 = source.findViewById(R.id.v_circle_red_2);
    target.mVsView = source.findViewById(R.id.iv_vs);
    target.mSimilarView = Utils.findRequiredViewAsType(source, R.id.tv_similar, "field 'mSimilarView'", TextView.class);
    target.mArtistAnim1 = Utils.findRequiredViewAsType(source, R.id.lav_artist_01, "field 'mArtistAnim1'", LottieAnimationView.class);
    target.mArtistAnim2 = Utils.findRequiredViewAsType(source, R.id.lav_artist_02, "field 'mArtistAnim2'", LottieAnimationView.class);
    target.mLoveAnim = Utils.findRequiredViewAsType(source, R.id.lav_love, "field 'mLoveAnim'", LottieAnimationView.class);
    // This holds the stub itself; once inflate() runs, the stub leaves the view hierarchy, and
    // this field still points to the stub rather than to the inflated content.
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceDetectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaceSingleView = null;
    target.mFaceDoubleView = null;
    target.mFaceView = null;
    target.mFaceView1 = null;
    target.mFaceView2 = null;
    target.mCircleView = null;
    target.mCircleView1 = null;
    target.mCircleView2 = null;
    target.mRedCircleView1 = null;
    target.mRedCircleView2 = null;
    target.mVsView = null;
    target.mSimilarView = null;
    target.mArtistAnim1 = null;
    target.mArtistAnim2 = null;
    target.mLoveAnim = null;
    target.mViewStub = null;
  }
}
