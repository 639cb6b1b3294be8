/*
 * Adds one avatar, typed as a plain ImageView, for the older-face result screen, after the super
 * constructor binds the shared result views and action buttons; the lookup throws if iv_avatar_1
 * is missing.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;

public final class FaceOlderResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  private FaceOlderResultActivity target;

  @UiThread
  public FaceOlderResultActivity_ViewBinding(FaceOlderResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_1, "field 'mAvatar1'", ImageView.class);
  }
}
