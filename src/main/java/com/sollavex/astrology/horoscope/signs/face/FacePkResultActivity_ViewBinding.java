/*
 * Binds the two-face comparison result: the avatars and the beauty, health and expression texts
 * for each side, three PKLine bars comparing the sides, and the left and right win markers. The
 * super constructor runs first and binds the common result views and the accomplish and retest
 * handlers.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;
import com.sollavex.astrology.horoscope.signs.view.PKLine;

public final class FacePkResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  private FacePkResultActivity target;

  @UiThread
  public FacePkResultActivity_ViewBinding(FacePkResultActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fields ending in 1 and 2 are filled in pairs, one per face, from ids with the matching
    // suffix.
    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_1, "field 'mAvatar1'", AvatarImageView.class);
    target.mAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_2, "field 'mAvatar2'", AvatarImageView.class);
    target.mBeauty1 = Utils.findRequiredViewAsType(source, R.id.tv_beauty_1, "field 'mBeauty1'", TextView.class);
    target.mBeauty2 = Utils.findRequiredViewAsType(source, R.id.tv_beauty_2, "field 'mBeauty2'", TextView.class);
    target.mHealty1 = Utils.findRequiredViewAsType(source, R.id.tv_healty_1, "field 'mHealty1'", TextView.class);
    target.mHealty2 = Utils.findRequiredViewAsType(source, R.id.tv_healty_2, "field 'mHealty2'", TextView.class);
    target.mExpress1 = Utils.findRequiredViewAsType(source, R.id.tv_express_1, "field 'mExpress1'", TextView.class);
    target.mExpress2 = Utils.findRequiredViewAsType(source, R.id.tv_express_2, "field 'mExpress2'", TextView.class);
    target.mPkBeauty = Utils.findRequiredViewAsType(source, R.id.pk_beauty, "field 'mPkBeauty'", PKLine.class);
    target.mPkHealth = Utils.findRequiredViewAsType(source, R.id.pk_health, "field 'mPkHealth'", PKLine.class);
    target.mPkExpress = Utils.findRequiredViewAsType(source, R.id.pk_express, "field 'mPkExpress'", PKLine.class);
    // The win markers use plain lookups, so either may be null when the layout omits it and must
    // be checked before use.
    target.mWinLeft = source.findViewById(R.id.iv_win_left);
    target.mWinRight = source.findViewById(R.id.iv_win_right);
  }
}
