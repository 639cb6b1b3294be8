/*
 * Connects a face-result activity's fields to the views in its inflated layout and routes two
 * button taps to its accomplish() and retest() methods, following ButterKnife's Unbinder contract.
 * The constructor looks up every view once. unbind() reverses that work: it drops the activity
 * reference, nulls each bound field and detaches both click listeners. The screen-specific result
 * bindings call this constructor first, so the shared root, content, ad and recommendation views
 * and both action buttons are bound before their own fields.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.SubCoverView;

public class BaseFaceResultActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null value marks the bindings as already cleared.
   */
  private BaseFaceResultActivity target;

  /**
   * This field and retestView are kept so that unbind() can detach each click listener from the
   * same view it was attached to.
   */
  private View accomplishView;

  private View retestView;

  @UiThread
  public BaseFaceResultActivity_ViewBinding(BaseFaceResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class; the quoted text only labels the field in that error.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootLayout'", ViewGroup.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentLayout'", ViewGroup.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.frame_ad, "field 'mAdLayout'", FrameLayout.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mCoverView'", SubCoverView.class);
    // Plain lookup, so the blur view is optional: the field is null when the layout has no such
    // id, and callers must check before using it.
    target.mBlurView = source.findViewById(R.id.blur_view);
    target.mRecommendLayout = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mRecommendLayout'", LinearLayout.class);
    target.mRecommendItem1 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_item_1, "field 'mRecommendItem1'", RelativeLayout.class);
    target.mRecommendItem2 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_item_2, "field 'mRecommendItem2'", RelativeLayout.class);
    target.mRecommendAd1 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_ad_1, "field 'mRecommendAd1'", RelativeLayout.class);
    target.mRecommendAd2 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_ad_2, "field 'mRecommendAd2'", RelativeLayout.class);
    target.mAdIcon1 = Utils.findRequiredViewAsType(source, R.id.tv_ad_icon_1, "field 'mAdIcon1'", TextView.class);
    target.mAdIcon2 = Utils.findRequiredViewAsType(source, R.id.tv_ad_icon_2, "field 'mAdIcon2'", TextView.class);
    target.mVipIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_vip_1, "field 'mVipIcon1'", ImageView.class);
    target.mVipIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_vip_2, "field 'mVipIcon2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_accomplish, "method 'accomplish'");
    accomplishView = view;
    // The anonymous listener captures target, so the view keeps a path back to the activity until
    // unbind() clears it; the debouncing base class filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.accomplish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retest, "method 'retest'");
    retestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFaceResultActivity target = this.target;
    // A second unbind() fails here, because the first one nulled the field on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mContentLayout = null;
    target.mAdLayout = null;
    target.mCoverView = null;
    target.mBlurView = null;
    target.mRecommendLayout = null;
    target.mRecommendItem1 = null;
    target.mRecommendItem2 = null;
    target.mRecommendAd1 = null;
    target.mRecommendAd2 = null;
    target.mAdIcon1 = null;
    target.mAdIcon2 = null;
    target.mVipIcon1 = null;
    target.mVipIcon2 = null;

    // Removing the listeners drops the references the views hold to the activity through the
    // captured target.
    accomplishView.setOnClickListener(null);
    accomplishView = null;
    retestView.setOnClickListener(null);
    retestView = null;
  }
}
