package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b_2;

import com.airbnb.lottie.LottieAnimationView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.FaceView;

/**
 * Single-face and double-face views are bound in the same pass.
 */
public final class FaceDetectActivity_ViewBinding implements Unbinder {
  private FaceDetectActivity target;

  @UiThread
  public FaceDetectActivity_ViewBinding(FaceDetectActivity target, View source) {
    this.target = target;

    // Fields looked up by findViewById stay null when a layout lacks them, so one layout can serve
    // both the single and double cases.
    target.mFaceSingleView = source.findViewById(R.id.face_single);
    target.mFaceDoubleView = source.findViewById(R.id.face_double);
    target.mFaceView = b_2.a(source, R.id.face_view, "field 'mFaceView'", FaceView.class);
    target.mFaceView1 = b_2.a(source, R.id.face_view_1, "field 'mFaceView1'", FaceView.class);
    target.mFaceView2 = b_2.a(source, R.id.face_view_2, "field 'mFaceView2'", FaceView.class);
    target.mCircleView = source.findViewById(R.id.iv_circle);
    target.mCircleView1 = source.findViewById(R.id.iv_circle_1);
    target.mCircleView2 = source.findViewById(R.id.iv_circle_2);
    target.mRedCircleView1 = source.findViewById(R.id.v_circle_red_1);
    target.mRedCircleView2 = source.findViewById(R.id.v_circle_red_2);
    target.mVsView = source.findViewById(R.id.iv_vs);
    target.mSimilarView = b_2.a(source, R.id.tv_similar, "field 'mSimilarView'", TextView.class);
    target.mArtistAnim1 = b_2.a(source, R.id.lav_artist_01, "field 'mArtistAnim1'", LottieAnimationView.class);
    target.mArtistAnim2 = b_2.a(source, R.id.lav_artist_02, "field 'mArtistAnim2'", LottieAnimationView.class);
    target.mLoveAnim = b_2.a(source, R.id.lav_love, "field 'mLoveAnim'", LottieAnimationView.class);
    // The stub is bound before it is inflated; the views it inflates are not bound here.
    target.mViewStub = b_2.a(source, R.id.viewstub, "field 'mViewStub'", ViewStub.class);
  }
}
