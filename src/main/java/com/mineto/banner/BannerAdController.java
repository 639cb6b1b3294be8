/*
 * Drives one banner ad placement. It requests a 320 by 50 ad and registers the host BannerView
 * with a VisibilityTracker. When a visible view is first reported, it records the impression,
 * attaches the ad's web view and the optional ad-choice view, and fires tracking URLs and listener
 * callbacks. Clicks inside the web view go through a WebViewHost that fires click trackers and
 * hands the target to AdTracker. The impressionRecorded flag then makes isReady false, so each
 * controller shows its ad once.
 */
package com.mineto.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mineto.AdListener;
import com.mineto.core.ads.AdChoiceCallBack;
import com.mineto.core.ads.BannerAdChoiceView;
import com.mineto.core.ads.BaseAdController;
import com.mineto.core.ads.VisibilityTracker;
import com.mineto.core.ads.model.AdData;
import com.mineto.core.ads.request.AdRequest;
import com.mineto.core.ads.web.AdWebView;
import com.mineto.core.ads.web.AdWebViewCache;
import com.mineto.core.ads.web.WebViewHost;
import com.mineto.core.tracking.AdTracker;
import com.mineto.core.tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerAdController extends BaseAdController implements AdChoiceCallBack, VisibilityTracker.VisibilityListener<AdData> {
    private BannerAdListener adListener;
    private VisibilityTracker visibilityTracker;
    private Context context;
    private BannerView bannerView;

    /**
     * Set on the first qualifying visible report and never cleared, so it gates both
     * onViewsChanged and isReady.
     */
    private boolean impressionRecorded;
    /**
     * Ad ids already handled by recordImpression, so a repeated report for the same ad does not
     * track it twice.
     */
    private List<String> recordedAdIds = new ArrayList<>();

    public BannerAdController(Context context, BannerView bannerView, String placementId) {
        super(context, placementId);
        this.context = context;
        this.bannerView = bannerView;
    }

    private void recordImpression(View view, AdData adData) {
        // The id is stored before the ownership check below, so an ad id gets past this point at
        // most once per controller, even when that check returns early.
        if (adData != null && !recordedAdIds.contains(adData.getAdId())) {
            recordedAdIds.add(adData.getAdId());
            // only handle views registered by this controller
            if (visibilityTracker.getListenerHash(view) != System.identityHashCode(BannerAdController.this)) return;

            // attach the ad web view to the banner view
            showAdWebView();

            // show ad choice
            addAdChoice();

            // track impression
            AdTracker.getInstance().track(getAdData().getImpressionUrls());

            // call back
            if (getAdListener() != null) getAdListener().adImpression();

            // Tracking ends after the first impression: the view is unregistered and the tracker
            // destroyed.
            if (visibilityTracker != null) {
                // stop tracking the view
                visibilityTracker.removeView(view);
                visibilityTracker.destroy();
            }
        }
    }

    private void addAdChoice() {
        // Added only when the ad config enables it, and after the web view, so the FrameLayout
        // draws it on top of the ad.
        if (getAdConfig().isAdChoiceEnabled()) {
            BannerAdChoiceView adChoiceView = new BannerAdChoiceView(context);
            adChoiceView.setAdChoiceCallBack(this);
            // layout param
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // END gravity aligns the view to the end edge, which is the right side in
            // left-to-right layouts.
            layoutParams.gravity = Gravity.END;
            bannerView.addView(adChoiceView, layoutParams);
        }
    }

    private void showAdWebView() {
        // A web view cached under the ad id is reused as is; a new one is created and loaded with
        // the ad content only when none is cached or the cached one is destroyed.
        AdWebView webView = AdWebViewCache.getInstance().get(getAdData().getAdId());
        if (webView == null || webView.isDestroyed()) {
            webView = new AdWebView(context);
            webView.loadContent(getAdData().getContent());
        }

        // A View can have only one parent, and addView throws if it already has one, so a reused
        // web view is detached from its old parent first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
        bannerView.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewHost(new WebViewHost() {
            @Override
            public boolean handleUrl(String url) {
                // The ad's configured click URL takes priority over the URL the page navigated to;
                // with an empty click URL, the tapped link is used as is.
                String rurl = TextUtils.isEmpty(getAdData().getClickUrl()) ? url : getAdData().getClickUrl();
                if (getAdData() != null && getAdConfig() != null) {
                    ClickTracker.getInstance().trackClick(getAdData().getClickTrackingUrls());
                    AdTracker.getInstance().handleClick(rurl, getAdConfig().getClickAction(), getAdData().getPackageName());
                    if (getAdListener() != null) {
                        getAdListener().adClicked();
                    }
                }
                // Always true, even when ad data or config is missing and nothing was tracked.
                return true;
            }
        });
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public AdRequest createAdInfo(String placementId) {
        // Requests the same 320 by 50 numbers that AdSizedLayout uses for its dp box.
        return new AdRequest(placementId, 320, 50);
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignored; impressions are driven only by onViewsChanged.
     */
    @Override
    public void onCallbackReceived(VisibilityTracker.Event<Object> callback) {
        // do nothing
    }

    @Override
    public void onViewsChanged(Map<View, AdData> visibleAds, Map<View, AdData> invisibleAds) {
        // Only the first visible report after the ad is ready counts, and the invisible map is
        // never read.
        if (isReady() && !impressionRecorded && visibleAds != null && visibleAds.size() > 0) {
            for (View v : visibleAds.keySet()) {
                // The flag is set before recording, so isReady turns false at once; every key in
                // this call is still passed on, and recordImpression drops repeats of one ad id.
                impressionRecorded = true;
                recordImpression(v, visibleAds.get(v));
            }
        }
    }

    @Override
    public void registerAdView() {
        if (visibilityTracker == null || bannerView != null) {
            // The banner view is registered with the current ad data and this controller as
            // listener; recordImpression later compares the view's listener hash with this
            // controller's identity hash.
            visibilityTracker = new VisibilityTracker<>(context);
            visibilityTracker.setListener(this);
            visibilityTracker.addView(bannerView, getAdData());
        }
    }

    /**
     * Width, height and title come from getAdChoice(), falling back to 0 or an empty string when
     * it is null.
     */
    @Override
    public int getAdWidth() {
        return getAdChoice() != null ? getAdChoice().getWidth() : 0;
    }

    @Override
    public int getAdHeight() {
        return getAdChoice() != null ? getAdChoice().getHeight() : 0;
    }

    @Override
    public String getAdTitle() {
        return getAdChoice() != null ? getAdChoice().getTitle() : "";
    }

    @Override
    public void trackImpression() {
        if (getAdChoice() != null) {
            AdTracker.getInstance().track(getAdChoice().getImpressionUrls());
        }
    }

    @Override
    public boolean isReady() {
        // Once an impression is recorded the ad is no longer ready, so BannerView.isLoaded returns
        // false after the banner has been shown.
        return !impressionRecorded && super.isReady();
    }
}
