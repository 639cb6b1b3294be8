/*
 * Binds the similar-face result screen's two avatar views and two text views to the activity. The
 * base result binding in the superclass constructor runs first.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView;

public final class FaceSimilarResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
  /**
   * Kept so the activity stays reachable from this binding after construction.
   */
  private FaceSimilarResultActivity target;
  
  @UiThread
  public FaceSimilarResultActivity_ViewBinding(FaceSimilarResultActivity paramFaceSimilarResultActivity, View paramView) {
    super(paramFaceSimilarResultActivity, paramView);
    this.target = paramFaceSimilarResultActivity;
    // Each assignment fills one activity field from the root view and a layout id, passing the
    // field name and expected class to Utils.findRequiredViewAsType. Ids and field names must match the layout and the
    // activity.
    paramFaceSimilarResultActivity.mAvatar1 = Utils.findRequiredViewAsType(paramView, R.id.iv_avatar_1, "field 'mAvatar1'", AvatarImageView.class);
    paramFaceSimilarResultActivity.mAvatar2 = Utils.findRequiredViewAsType(paramView, R.id.iv_avatar_2, "field 'mAvatar2'", AvatarImageView.class);
    paramFaceSimilarResultActivity.mSimilar = Utils.findRequiredViewAsType(paramView, R.id.tv_similar, "field 'mSimilar'", TextView.class);
    paramFaceSimilarResultActivity.mSimilarStatus = Utils.findRequiredViewAsType(paramView, R.id.tv_similar_status, "field 'mSimilarStatus'", TextView.class);
  }
}
