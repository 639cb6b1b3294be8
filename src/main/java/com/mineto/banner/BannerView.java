package com.mineto.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Every ad call is a no-op, or returns null or false, until setPlacementId has created a
 * controller.
 */
public final class BannerView extends AdSizedLayout {

    private BannerAdController bannerController;

    /**
     * Chains to the three-argument constructor so the ad size set up in the parent is always
     * initialised.
     */
    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Destroy banner ad
     */
    public void destroy() {
        if (bannerController != null) {
            bannerController.destroy();
        }
    }

    /**
     * If banner ad is null, return null
     * @return placement ID
     */
    public String getPlacementId() {
        return bannerController == null ? null : bannerController.getPlacementId();
    }

    /**
     * Return true if banner ad is ready to show
     */
    public boolean isLoaded() {
        return bannerController != null && bannerController.isReady();
    }

    /**
     * Load banner ad
     */
    public void loadAd() {
        if (bannerController != null) {
            bannerController.loadAd();
        }
    }

    /**
     * Add banner ad listener
     */
    public void setBannerAdListener(BannerAdListener adListener) {
        if (bannerController != null) {
            bannerController.setAdListener(adListener);
        }
    }

    /**
     * Set banner ad Placement ID
     */
    public void setPlacementId(String placementId) {
        bannerController = new BannerAdController(getContext(), this, placementId);
    }
}
