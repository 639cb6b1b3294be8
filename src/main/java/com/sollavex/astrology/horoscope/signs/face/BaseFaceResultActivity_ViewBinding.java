package com.sollavex.astrology.horoscope.signs.face;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b_2;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.SubCoverView;

/**
 * Binds the shared result views and click handlers. Subclasses call this first and then bind their
 * own extra views.
 */
public class BaseFaceResultActivity_ViewBinding implements Unbinder {
  private BaseFaceResultActivity target;

  /**
   * The accomplish and retest views are kept as fields after their click listeners are set.
   */
  private View accomplishView;

  private View retestView;

  @UiThread
  public BaseFaceResultActivity_ViewBinding(BaseFaceResultActivity target, View source) {
    this.target = target;

    View view;
    // These lookups take a description of each field, which names it when a view is missing.
    target.mRootLayout = b_2.a(source, R.id.rl_root, "field 'mRootLayout'", ViewGroup.class);
    target.mContentLayout = b_2.a(source, R.id.content_view, "field 'mContentLayout'", ViewGroup.class);
    target.mAdLayout = b_2.a(source, R.id.frame_ad, "field 'mAdLayout'", FrameLayout.class);
    target.mCoverView = b_2.a(source, R.id.cover_layout, "field 'mCoverView'", SubCoverView.class);
    // Looked up by plain findViewById, so mBlurView is left null when the layout lacks blur_view.
    target.mBlurView = source.findViewById(R.id.blur_view);
    target.mRecommendLayout = b_2.a(source, R.id.ll_recommend, "field 'mRecommendLayout'", LinearLayout.class);
    target.mRecommendItem1 = b_2.a(source, R.id.rl_recommend_item_1, "field 'mRecommendItem1'", RelativeLayout.class);
    target.mRecommendItem2 = b_2.a(source, R.id.rl_recommend_item_2, "field 'mRecommendItem2'", RelativeLayout.class);
    target.mRecommendAd1 = b_2.a(source, R.id.rl_recommend_ad_1, "field 'mRecommendAd1'", RelativeLayout.class);
    target.mRecommendAd2 = b_2.a(source, R.id.rl_recommend_ad_2, "field 'mRecommendAd2'", RelativeLayout.class);
    target.mAdIcon1 = b_2.a(source, R.id.tv_ad_icon_1, "field 'mAdIcon1'", TextView.class);
    target.mAdIcon2 = b_2.a(source, R.id.tv_ad_icon_2, "field 'mAdIcon2'", TextView.class);
    target.mVipIcon1 = b_2.a(source, R.id.iv_vip_1, "field 'mVipIcon1'", ImageView.class);
    target.mVipIcon2 = b_2.a(source, R.id.iv_vip_2, "field 'mVipIcon2'", ImageView.class);
    view = b_2.a(source, R.id.tv_accomplish, "method 'accomplish'");
    accomplishView = view;
    // The listener calls target directly, so clicks depend on the target instance it was bound
    // with.
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.accomplish();
      }
    });
    view = b_2.a(source, R.id.tv_retest, "method 'retest'");
    retestView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.retest();
      }
    });
  }
}
