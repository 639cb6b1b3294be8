package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.b_2;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;

/**
 * Adds the artist comparison views on top of the base result bindings.
 */
public final class FaceArtistResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  private FaceArtistResultActivity target;

  @UiThread
  public FaceArtistResultActivity_ViewBinding(FaceArtistResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAvatar1 = b_2.a(source, R.id.iv_avatar_1, "field 'mAvatar1'", AvatarImageView.class);
    target.mAvatar2 = b_2.a(source, R.id.iv_avatar_2, "field 'mAvatar2'", AvatarImageView.class);
    target.mSimilar = b_2.a(source, R.id.tv_similar, "field 'mSimilar'", TextView.class);
    // Takes the tv_name id from a different R class than the other views.
    target.mName = b_2.a(source, com.daily.astrology.horoscope.signs.R.id.tv_name, "field 'mName'", TextView.class);
    target.msemblance = b_2.a(source, R.id.tv_semblance, "field 'msemblance'", TextView.class);
  }
}
