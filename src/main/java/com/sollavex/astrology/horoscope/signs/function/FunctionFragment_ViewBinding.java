/*
 * Connects FunctionFragment's view fields and its single click handler to views in an inflated
 * layout, and undoes all of it in unbind. The constructor assigns every field and the listener.
 * unbind clears them so the fragment no longer holds the view tree. Both share the target and
 * freeExperienceView fields, and unbind may succeed only once per constructor call.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.FuncSubItemView;

public final class FunctionFragment_ViewBinding implements Unbinder {
  private FunctionFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View freeExperienceView;

  @UiThread
  public FunctionFragment_ViewBinding(final FunctionFragment target, View source) {
    this.target = target;

    // These two use plain findViewById, so they stay null when the layout lacks the id. The
    // required lookups below instead throw if a view is missing or of the wrong type.
    target.mTopLayout = source.findViewById(R.id.top_layout);
    target.mVipBg = source.findViewById(R.id.iv_bg_vip);
    target.mDeluxeLayout = Utils.findRequiredViewAsType(source, R.id.deluxe_layout, "field 'mDeluxeLayout'", RelativeLayout.class);
    target.mSubCharmView = Utils.findRequiredViewAsType(source, R.id.charm_layout, "field 'mSubCharmView'", FuncSubItemView.class);
    target.mSubFaceView = Utils.findRequiredViewAsType(source, R.id.face_match_layout, "field 'mSubFaceView'", FuncSubItemView.class);
    target.mSubLoveView = Utils.findRequiredViewAsType(source, R.id.love_match_layout, "field 'mSubLoveView'", FuncSubItemView.class);
    target.mSubConstelView = Utils.findRequiredViewAsType(source, R.id.constellation_match_layout, "field 'mSubConstelView'", FuncSubItemView.class);
    target.mSubArtistView = Utils.findRequiredViewAsType(source, R.id.artist_layout, "field 'mSubArtistView'", FuncSubItemView.class);
    target.mSubBabyfaceView = Utils.findRequiredViewAsType(source, R.id.babyface_layout, "field 'mSubBabyfaceView'", FuncSubItemView.class);
    target.mSubOlderView = Utils.findRequiredViewAsType(source, R.id.older_layout, "field 'mSubOlderView'", FuncSubItemView.class);
    target.mSubNewArtistView = Utils.findRequiredViewAsType(source, R.id.new_artist_layout, "field 'mSubNewArtistView'", FuncSubItemView.class);
    target.mSubAdsView = Utils.findRequiredViewAsType(source, R.id.no_ads__layout, "field 'mSubAdsView'", FuncSubItemView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mExperienceTips = Utils.findRequiredViewAsType(source, R.id.experienceTips, "field 'mExperienceTips'", TextView.class);
    // The description string names the handler in the error raised if freeExperience is absent
    // from the layout.
    View view = Utils.findRequiredView(source, R.id.freeExperience, "method 'onViewClicked'");
    freeExperienceView = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until its posted
    // re-enable runs, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FunctionFragment target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mVipBg = null;
    target.mDeluxeLayout = null;
    target.mSubCharmView = null;
    target.mSubFaceView = null;
    target.mSubLoveView = null;
    target.mSubConstelView = null;
    target.mSubArtistView = null;
    target.mSubBabyfaceView = null;
    target.mSubOlderView = null;
    target.mSubNewArtistView = null;
    target.mSubAdsView = null;
    target.mScrollView = null;
    target.mExperienceTips = null;

    // Removing the listener stops the anonymous class, which captures target, from keeping the
    // fragment reachable through this view.
    freeExperienceView.setOnClickListener(null);
    freeExperienceView = null;
  }
}
