/*
 * Extends the shared result-screen binding with two avatar images and three text views for the
 * artist comparison result. The super constructor runs first and binds the common views and button
 * handlers, and only then do these lookups run; each one throws if its id is absent.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;

public final class FaceArtistResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  /**
   * Separate from the parent's private target, which the parent constructor has already set for
   * its own unbind().
   */
  private FaceArtistResultActivity target;

  @UiThread
  public FaceArtistResultActivity_ViewBinding(FaceArtistResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_1, "field 'mAvatar1'", AvatarImageView.class);
    target.mAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_2, "field 'mAvatar2'", AvatarImageView.class);
    target.mSimilar = Utils.findRequiredViewAsType(source, R.id.tv_similar, "field 'mSimilar'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.msemblance = Utils.findRequiredViewAsType(source, R.id.tv_semblance, "field 'msemblance'", TextView.class);
  }
}
