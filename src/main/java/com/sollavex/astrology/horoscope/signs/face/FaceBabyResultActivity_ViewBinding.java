/*
 * Adds three required avatar views for the baby result screen on top of the shared result
 * bindings. The super constructor must run first; it also wires the accomplish and retest taps.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;

public final class FaceBabyResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  private FaceBabyResultActivity target;

  @UiThread
  public FaceBabyResultActivity_ViewBinding(FaceBabyResultActivity target, View source) {
    super(target, source);

    // Stored in this class's own field; the parent keeps its own copy.
    this.target = target;

    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_1, "field 'mAvatar1'", AvatarImageView.class);
    target.mAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_2, "field 'mAvatar2'", AvatarImageView.class);
    target.mAvatar3 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_3, "field 'mAvatar3'", AvatarImageView.class);
  }
}
