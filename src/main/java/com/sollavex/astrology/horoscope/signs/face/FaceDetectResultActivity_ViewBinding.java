/*
 * Extends the shared result binding with the avatar, beauty score texts, progress bar, and the
 * health and expression status texts for a single-face detection result. The super constructor
 * first binds the common layout, ad and recommendation views and both action buttons; only then do
 * these lookups run.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;
import com.sollavex.astrology.horoscope.signs.view.BeautyProgress;

public final class FaceDetectResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  private FaceDetectResultActivity target;

  @UiThread
  public FaceDetectResultActivity_ViewBinding(FaceDetectResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", AvatarImageView.class);
    target.mBeauty = Utils.findRequiredViewAsType(source, R.id.tv_beauty, "field 'mBeauty'", TextView.class);
    target.mBeautyProgress = Utils.findRequiredViewAsType(source, R.id.beauty_progress, "field 'mBeautyProgress'", BeautyProgress.class);
    target.mBeautybeatsText = Utils.findRequiredViewAsType(source, R.id.tv_beauty_beats_text, "field 'mBeautybeatsText'", TextView.class);
    target.mBeautyBeats = Utils.findRequiredViewAsType(source, R.id.tv_beauty_beats, "field 'mBeautyBeats'", TextView.class);
    // Only the skin layout uses a plain lookup, so it stays null when the layout lacks ll_skin;
    // every other field here is required and throws if missing.
    target.mSkinLayout = source.findViewById(R.id.ll_skin);
    target.mHealty = Utils.findRequiredViewAsType(source, R.id.tv_healty, "field 'mHealty'", TextView.class);
    target.mHealtyStatus = Utils.findRequiredViewAsType(source, R.id.tv_healty_status, "field 'mHealtyStatus'", TextView.class);
    target.mExpress = Utils.findRequiredViewAsType(source, R.id.tv_express, "field 'mExpress'", TextView.class);
    target.mExpressStatus = Utils.findRequiredViewAsType(source, R.id.tv_express_status, "field 'mExpressStatus'", TextView.class);
  }
}
