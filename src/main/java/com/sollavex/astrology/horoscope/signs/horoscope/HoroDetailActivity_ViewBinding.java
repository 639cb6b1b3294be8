/*
 * Binds the activity's annotated view fields and click methods. The constructor looks up each id
 * in the source view, checks its type and stores it in the target, then attaches debouncing click
 * listeners that call accomplish and retest. unbind reverses this by nulling every field and
 * detaching both listeners, and it throws if called a second time. ButterKnife.bind(this) in
 * HoroDetailActivity.onCreate constructs it, with the activity's decor view as the source.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView;
import com.sollavex.astrology.horoscope.signs.view.MatchRankingView;
import com.sollavex.astrology.horoscope.signs.view.SubCoverView;

public class HoroDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to detect a second call.
   */
  private HoroDetailActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on these two views.
   */
  private View accomplishView;
  private View retestView;

  @UiThread
  public HoroDetailActivity_ViewBinding(final HoroDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mdDetailText = Utils.findRequiredViewAsType(source, R.id.matching_detail_text, "field 'mdDetailText'", TextView.class);
    target.mLoveIc = Utils.findRequiredViewAsType(source, R.id.ic_love, "field 'mLoveIc'", AppCompatImageView.class);
    target.mSingleTopLayout = Utils.findRequiredView(source, R.id.marching_number_layout, "field 'mSingleTopLayout'");
    target.mSingleMatText = Utils.findRequiredViewAsType(source, R.id.marching_number_text, "field 'mSingleMatText'", TextView.class);
    target.mSingleMatLine = Utils.findRequiredViewAsType(source, R.id.marching_number_line, "field 'mSingleMatLine'", MatchRankingView.class);
    target.mLeftIc = Utils.findRequiredViewAsType(source, R.id.horoscope_left_iv, "field 'mLeftIc'", HoroscopeCircleImageView.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.horoscope_left, "field 'mLeftText'", TextView.class);
    target.mRightIc = Utils.findRequiredViewAsType(source, R.id.horoscope_right_iv, "field 'mRightIc'", HoroscopeCircleImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.horoscope_right, "field 'mRightText'", TextView.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_accomplish, "field 'mAccomplishView' and method 'accomplish'");
    target.mAccomplishView = Utils.castView(view, R.id.tv_accomplish, "field 'mAccomplishView'", TextView.class);
    accomplishView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables
    // clicks after the previous one. A quick double tap therefore calls accomplish, and finishes
    // the activity, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.accomplish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retest, "field 'mResetView' and method 'retest'");
    target.mResetView = Utils.castView(view, R.id.tv_retest, "field 'mResetView'", TextView.class);
    retestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retest();
      }
    });
    // The remaining fields are plain lookups without click handlers; populateViews attaches the
    // listeners for the recommended items later.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.frame_ad, "field 'mAdLayout'", FrameLayout.class);
    target.mRecommendLayout = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mRecommendLayout'", LinearLayout.class);
    target.mRecommendItem1 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_item_1, "field 'mRecommendItem1'", RelativeLayout.class);
    target.mRecommendItem2 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_item_2, "field 'mRecommendItem2'", RelativeLayout.class);
    target.mRecommendAd1 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_ad_1, "field 'mRecommendAd1'", RelativeLayout.class);
    target.mRecommendAd2 = Utils.findRequiredViewAsType(source, R.id.rl_recommend_ad_2, "field 'mRecommendAd2'", RelativeLayout.class);
    target.mTvRecommendItemBg1 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_item_bg_1, "field 'mTvRecommendItemBg1'", TextView.class);
    target.mTvRecommendItemBg2 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_item_bg_2, "field 'mTvRecommendItemBg2'", TextView.class);
    target.mTvRecommendItemTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_item_title_1, "field 'mTvRecommendItemTitle1'", TextView.class);
    target.mTvRecommendItemTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_item_title_2, "field 'mTvRecommendItemTitle2'", TextView.class);
    target.mAdIcon1 = Utils.findRequiredViewAsType(source, R.id.tv_ad_icon_1, "field 'mAdIcon1'", TextView.class);
    target.mAdIcon2 = Utils.findRequiredViewAsType(source, R.id.tv_ad_icon_2, "field 'mAdIcon2'", TextView.class);
    target.mVipIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_vip_1, "field 'mVipIcon1'", ImageView.class);
    target.mVipIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_vip_2, "field 'mVipIcon2'", ImageView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mCoverView'", SubCoverView.class);
    target.mBlurView = Utils.findRequiredView(source, R.id.blur_view, "field 'mBlurView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    HoroDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.mdDetailText = null;
    target.mLoveIc = null;
    target.mSingleTopLayout = null;
    target.mSingleMatText = null;
    target.mSingleMatLine = null;
    target.mLeftIc = null;
    target.mLeftText = null;
    target.mRightIc = null;
    target.mRightText = null;
    target.mAccomplishView = null;
    target.mResetView = null;
    target.mAdLayout = null;
    target.mRecommendLayout = null;
    target.mRecommendItem1 = null;
    target.mRecommendItem2 = null;
    target.mRecommendAd1 = null;
    target.mRecommendAd2 = null;
    target.mTvRecommendItemBg1 = null;
    target.mTvRecommendItemBg2 = null;
    target.mTvRecommendItemTitle1 = null;
    target.mTvRecommendItemTitle2 = null;
    target.mAdIcon1 = null;
    target.mAdIcon2 = null;
    target.mVipIcon1 = null;
    target.mVipIcon2 = null;
    target.mCoverView = null;
    target.mBlurView = null;

    // Removing the listeners breaks the link from the views to the anonymous listeners, which hold
    // the target activity.
    accomplishView.setOnClickListener(null);
    accomplishView = null;
    retestView.setOnClickListener(null);
    retestView = null;
  }
}
