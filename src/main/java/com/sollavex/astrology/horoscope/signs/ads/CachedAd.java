/*
 * Pairs an SDK ad with its load time and type so AdPresenter can reject ads older than thirty
 * minutes.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import ads.sdk.core.LoadedAd;

public class CachedAd {
    private int adType;
    private long loadTime;
    private LoadedAd ad;

    public CachedAd(){}

    public void setLoadTime(long loadTime){
        this.loadTime=loadTime;
    }
    public void setAdType(int adType){
        this.adType=adType;
    }
    public LoadedAd getAd(){
        return ad;
    }
    public void setAd(LoadedAd ad){
        this.ad=ad;
    }
    public boolean isFresh() {
        long currentTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms, that is thirty minutes.
        return currentTime - loadTime < 30 * 60 * 1000;
    }
}
