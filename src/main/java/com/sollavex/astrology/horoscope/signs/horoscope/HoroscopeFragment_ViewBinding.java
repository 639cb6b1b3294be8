/*
 * Connects a HoroscopeFragment to the views in its inflated layout. The constructor looks up each
 * view by resource id under the given root and writes it into the matching fragment field, and
 * unbind clears those fields again. The constructor must run on the UI thread once the layout
 * exists. The stored target reference is the only state the two calls share, and it is what lets
 * unbind run just once.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.horoscope.view.WrapContentHeightViewPager;

public final class HoroscopeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound; it stays non-null from construction until unbind, and unbind
     * treats null as "already cleared".
     */
    private HoroscopeFragment target;

    @UiThread
    public HoroscopeFragment_ViewBinding(HoroscopeFragment target, View source) {
        this.target = target;

        // Each lookup is tied to one resource id in the fragment's layout. Changing a layout id or
        // a field type means changing the matching line here as well.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_horoscope, "field 'mLinearLayout'", LinearLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", WrapContentHeightViewPager.class);
        target.mRlLoveMatch = Utils.findRequiredViewAsType(source, R.id.rl_love_match, "field 'mRlLoveMatch'", RelativeLayout.class);
        target.mLlAdLoveMatch = Utils.findRequiredViewAsType(source, R.id.ll_ad_1ove_match, "field 'mLlAdLoveMatch'", LinearLayout.class);
        target.mTvAdLoveMatch = Utils.findRequiredViewAsType(source, R.id.tv_ad_1ove_match, "field 'mTvAdLoveMatch'", TextView.class);
        target.mRlSingleMatch = Utils.findRequiredViewAsType(source, R.id.rl_single_match, "field 'mRlSingleMatch'", RelativeLayout.class);
        target.mLlAdSingleMatch = Utils.findRequiredViewAsType(source, R.id.ll_ad_single_match, "field 'mLlAdSingleMatch'", LinearLayout.class);
        target.mTvAdSingleMatch = Utils.findRequiredViewAsType(source, R.id.tv_ad_single_match, "field 'mTvAdSingleMatch'", TextView.class);
        target.mSelectHoroscope = Utils.findRequiredViewAsType(source, R.id.tv_select_horoscope, "field 'mSelectHoroscope'", TextView.class);
        target.mHoroscopeIcon = Utils.findRequiredViewAsType(source, R.id.iv_horoscope, "field 'mHoroscopeIcon'", ImageView.class);
        target.mHeadBackground = Utils.findRequiredViewAsType(source, R.id.bg_head, "field 'mHeadBackground'", ImageView.class);
        target.mSetup = Utils.findRequiredViewAsType(source, R.id.iv_setup, "field 'mSetup'", ImageView.class);
        target.mHoroscopeDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mHoroscopeDate'", TextView.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.frame_ad, "field 'mAdLayout'", FrameLayout.class);
        // These three fields use the platform's plain findViewById, which returns null when the id
        // is not in this layout. The fragment must therefore be ready for mVipIconLoveMatch,
        // mVipIconSingleMatch and mTest to be null.
        target.mVipIconLoveMatch = source.findViewById(R.id.iv_vip_love_match);
        target.mVipIconSingleMatch = source.findViewById(R.id.iv_vip_single_match);
        target.mTest = source.findViewById(R.id.tv_test);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the fragment reachable for the nulling below, after the field
        // itself has been cleared.
        HoroscopeFragment target = this.target;
        // A second call finds the field already null and throws, so each binding can be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means later access to these fields from the fragment sees
        // null instead of views from a torn-down layout.
        target.mTabLayout = null;
        target.mLinearLayout = null;
        target.mViewPager = null;
        target.mRlLoveMatch = null;
        target.mLlAdLoveMatch = null;
        target.mTvAdLoveMatch = null;
        target.mRlSingleMatch = null;
        target.mLlAdSingleMatch = null;
        target.mTvAdSingleMatch = null;
        target.mSelectHoroscope = null;
        target.mHoroscopeIcon = null;
        target.mHeadBackground = null;
        target.mSetup = null;
        target.mHoroscopeDate = null;
        target.mAdLayout = null;
        target.mVipIconLoveMatch = null;
        target.mVipIconSingleMatch = null;
        target.mTest = null;
    }
}
