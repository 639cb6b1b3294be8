/*
 * Singleton that loads, caches, shows and discards ads by string key. requestAd filters a request
 * through subscription, type, AdPolicy and closed-unit checks, reuses a fresh cached ad or starts
 * one SDK load per key, and tracks progress in AdStateStore. Each loader's SDK callback wraps the
 * result in a CachedAd stored in ObjectCache and reports to the load listener given to requestAd;
 * the show methods fetch that cached ad and register a second, show-time listener in the listeners
 * map under the same key. Close callbacks call destroyAd, which clears the cache entry, resets the
 * state to idle and drops the show listener, so a key must be requested again before it can be
 * shown.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ads.sdk.core.AdSdk;
import ads.sdk.core.BannerAdListener;
import ads.sdk.core.InterstitialAdListener;
import ads.sdk.core.LoadedAd;
import ads.sdk.core.NativeAdListener;
import ads.sdk.core.NativeViewBinder;
import ads.sdk.core.VideoAdListener;

import com.sollavex.astrology.horoscope.signs.LeApplication;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.view.LoadInterstitialDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 广告管理类：请求、缓存、展示、关闭、移除广告
 */
public class AdPresenter {
    /**
     * Show-time listeners keyed by ad key; filled by the show methods, read by the SDK callbacks,
     * emptied per key by destroyAd.
     */
    private Map<String, AdListener> listeners;
    private Random random;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class PresenterHolder {
        private static AdPresenter instance = new AdPresenter();
    }

    public static AdPresenter getInstance() {
        return PresenterHolder.instance;
    }

    private AdPresenter() {
        random = new Random();
        listeners = new HashMap<>();
    }

    /**
     * 请求广告
     *
     * @param unitId   广告id
     * @param key      广告的key,缓存和请求状态都按key区分
     * @param listener 加载回调,可为null
     * @param adType   广告类型:1原生 2banner 3插屏 4激励视频
     */

    public void requestAd(String unitId, String key, final AdListener listener, int adType) {
        // Each refusal below only logs and returns without calling the listener, so callers must
        // not wait on onLoaded after a refused request.
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(key)) {
            LogUtil.logWarn("AdPresenter", "unitId or key is empty");
            return;
        }

        if (AdGate.isSubscribed()) {
            LogUtil.logWarn("AdPresenter", "订阅用户不请求广告");
            return;
        }

        if (adType > 4 || adType < 1) {
            LogUtil.logWarn("AdPresenter", "广告请求类型错误");
            return;
        }

        // isKnownAdId limits requests to the fixed and configured ids; isEnabled then applies the
        // remote on/off switch, so an id that is known but switched off is also refused.
        if (!AdPolicy.isKnownAdId(unitId)) {
            LogUtil.logWarn("AdPresenter", "不是需要的广告id");
            return;
        }

        if (!AdPolicy.isEnabled(unitId)) {
            LogUtil.logWarn("AdPresenter", "策略控制不请求广告");
            return;
        }
        // Skips unit ids closed by the user for the rest of this process.
        if (AdConfig.closedUnitIds.contains(unitId)) {
            LogUtil.logWarn("AdPresenter", "unitId=" + unitId + " ,key=" + key + " " + "广告已经被主动关闭，这个生命周期不再请求");
            return;
        }
        // A fresh cached ad is handed straight back through onLoaded and its state set to loaded
        // (3), for example after a click had set it to 5, with no new SDK call.
        final CachedAd ad = getValidAd(key);
        if (ad != null) {
            LogUtil.logWarn("AdPresenter", "广告已有缓存，不请求：unitId=" + unitId + " ,key=" + key);
            AdStateStore.getInstance().setState(key, 3);
            if (listener != null)
                listener.onLoaded(ad);
            return;
        }
        LogUtil.logDebug("AdPresenter", "try to request, state " + AdStateStore.getInstance().getState(key));

        // State 1 means a load for this key is already in flight; its callback will fill the
        // cache, but this caller's listener is not attached to it and gets nothing. Failed (2) or
        // idle (0) keys fall through and load again.
        if (AdStateStore.getInstance().getState(key) == 1) {
            LogUtil.logWarn("AdPresenter", "unitId=" + unitId + " ,key=" + key + "广告已经在请求，稍候");
            return;
        }

        LogUtil.logDebug("AdPresenter", "unitId=" + unitId + " ,key=" + key + "广告开始请求");
        // Set before dispatch so a second request arriving before the SDK answers is blocked by
        // the check above.
        AdStateStore.getInstance().setState(key, 1);
        // The type was range-checked above, so exactly one loader runs; each loader records the
        // same type number in its CachedAd.
        switch (adType) {
            //请求Fullscreen
            case 1:
                loadFullscreenAd(unitId, key, listener);
                break;
            case 2:
                loadBannerAd(unitId, key, listener);
                break;
            case 3:
                loadInterstitialAd(unitId, key, listener);
                break;
            case 4:
                loadVideoAd(unitId, key, listener);
                break;

        }
    }

    /**
     * FullScreen广告 加载广告
     *
     * @param unitId 广告id
     */
    public void loadFullscreenAd(final String unitId, final String key, final AdListener listener) {
        // Native-view load path used for type 1; the resulting ad is shown with showNativeAd.
        AdSdk.load(LeApplication.getInstance(), unitId, new NativeAdListener() {
            // Per-load flag telling onAdClosed whether the user clicked before closing.
            private boolean clicked;

            @Override
            public void onAdLoaded(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "onAdLoaded:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 3);
                // The load time stamped here drives CachedAd.isFresh, so the ad is reusable for 30
                // minutes from load, not from show.
                CachedAd cachedAd = new CachedAd();
                cachedAd.setLoadTime(System.currentTimeMillis());
                cachedAd.setAdType(1);
                cachedAd.setAd(ad);
                // Cached before notifying so a listener that shows the ad at once finds it through
                // getValidAd.
                cacheAd(key, cachedAd);
                if (listener != null)
                    listener.onLoaded(cachedAd);


            }


            @Override
            public void onAdError(String o) {
                LogUtil.logDebug("AdPresenter", "Native onAdError: " + o + " unitId=" + unitId + " ,key=" + key);
                // State 2 lets the next requestAd for this key retry.
                AdStateStore.getInstance().setState(key, 2);
                if (listener != null)
                    listener.onError(o);
            }

            @Override
            public void onAdClicked(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "onAdClicked:unitId=" + unitId + " ,key=" + key);
                clicked = true;
                AdStateStore.getInstance().setState(key, 5);
                if (listener != null)
                    listener.onClicked();
                // Click and close are reported to both the load listener and the show listener
                // registered for this key.
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClicked();
                }

            }

            @Override
            public void onAdClosed(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "onAdClosed:unitId=" + unitId + " ,key=" + key);
                // State 7 is short-lived: destroyAd below sets it back to 0.
                AdStateStore.getInstance().setState(key, 7);

                // A close without a prior click counts as the user dismissing the unit, which
                // blocks every further requestAd for that unit id, under any key, until the
                // process ends.
                if (!clicked) {
                    LogUtil.logDebug("AdPresenter", "点击了关闭按钮，广告不再加载  unitId=" + unitId + " ,key=" + key);
                    AdConfig.closedUnitIds.add(unitId);
                }
                if (listener != null)
                    listener.onClosed();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClosed();
                }
                // Runs after both listeners are notified, because destroyAd removes the show
                // listener.
                destroyAd(key);
            }
        });
    }

    /**
     * 请求banner类广告
     */
    public void loadBannerAd(final String unitId, final String key, final AdListener listener) {
        // Banner load path for type 2, shown with showBanner.
        AdSdk.load(LeApplication.getInstance(), unitId, new BannerAdListener() {

            @Override
            public void onAdLoaded(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Banner onAdLoaded:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 3);
                CachedAd cachedAd = new CachedAd();
                cachedAd.setLoadTime(System.currentTimeMillis());
                cachedAd.setAdType(2);
                cachedAd.setAd(ad);
                cacheAd(key, cachedAd);
                if (listener != null)
                    listener.onLoaded(cachedAd);


            }


            @Override
            public void onAdError(String o) {
                LogUtil.logDebug("AdPresenter", "Banner onAdError: " + o + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 2);
                if (listener != null)
                    listener.onError(o);
            }


            @Override
            public void onAdClicked(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Banner onAdClicked:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 5);
                if (listener != null)
                    listener.onClicked();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClicked();
                }
                // A banner click is also reported as a close to the show listener and then ends
                // the cached ad via destroyAd, so the banner must be requested again.
                if (l != null) {
                    l.onClosed();
                }
                destroyAd(key);
            }
        });
    }

    /**
     * 加载IinterstitialAd广告
     */
    public void loadInterstitialAd(final String unitId, final String key, final AdListener listener) {
        // Interstitial load path for type 3; only a click or close reaches the listeners, and
        // impressions are just logged.
        AdSdk.load(LeApplication.getInstance(), unitId, new InterstitialAdListener() {

            @Override
            public void onAdLoaded(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Interstital onAdLoaded:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 3);
                CachedAd cachedAd = new CachedAd();
                cachedAd.setLoadTime(System.currentTimeMillis());
                cachedAd.setAdType(3);
                cachedAd.setAd(ad);
                cacheAd(key, cachedAd);
                if (listener != null)
                    listener.onLoaded(cachedAd);


            }


            @Override
            public void onAdError(String o) {
                LogUtil.logDebug("AdPresenter", "Interstital onAdError: " + o + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 2);
                if (listener != null)
                    listener.onError(o);
            }


            @Override
            public void onAdImpression() {

                LogUtil.logDebug("AdPresenter", "Interstital onAdImpression:unitId=" + unitId + " ,key=" + key);

            }

            @Override
            public void onAdClicked(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Interstital onAdClicked:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 5);
                if (listener != null)
                    listener.onClicked();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClicked();
                }
            }

            @Override
            public void onAdClosed(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Interstital onAdClosed:unitId=" + unitId + " ,key=" + key);
                // Unlike the native path, closing an interstitial does not add its unit to
                // closedUnitIds.
                AdStateStore.getInstance().setState(key, 7);
                if (listener != null)
                    listener.onClosed();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClosed();
                }
                destroyAd(key);
            }
        });

    }

    /**
     * 加载 RewardedVideoAd
     */
    public void loadVideoAd(final String unitId, final String key, final AdListener listener) {
        // Rewarded video path for type 4; the only path that reports impressions and rewards to
        // the show listener.
        AdSdk.load(LeApplication.getInstance(), unitId, new VideoAdListener() {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Video onAdLoaded:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 3);
                CachedAd cachedAd = new CachedAd();
                cachedAd.setLoadTime(System.currentTimeMillis());
                cachedAd.setAdType(4);
                cachedAd.setAd(ad);
                cacheAd(key, cachedAd);
                if (listener != null)
                    listener.onLoaded(cachedAd);


            }


            @Override
            public void onAdError(String o) {
                LogUtil.logDebug("AdPresenter", "Video onAdError: " + o + " unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 2);
                if (listener != null)
                    listener.onError(o);
                // A video that fails to show reports its error to the show listener too.
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onError(o);
                }
            }

            @Override
            public void onAdImpression() {
                LogUtil.logDebug("AdPresenter", "Video onAdImpression:unitId=" + unitId + " ,key=" + key);
                // Impressions go only to the show listener, since they happen after showVideoAd
                // registered it.
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onImpression();
                }

            }

            @Override
            public void onAdClicked(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Video onAdClicked:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 5);
                if (listener != null)
                    listener.onClicked();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClicked();
                }
            }

            @Override
            public void onAdClosed(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Video onAdClosed:unitId=" + unitId + " ,key=" + key);
                AdStateStore.getInstance().setState(key, 7);
                if (listener != null)
                    listener.onClosed();
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onClosed();
                }
                destroyAd(key);
            }

            @Override
            public void onRewardedVideoCompleted(LoadedAd ad) {
                LogUtil.logDebug("AdPresenter", "Video onRewardedVideoCompleted:unitId=" + unitId + " ,key=" + key);
                // State 8 records that the reward was earned; a later close callback resets it to
                // 0 through destroyAd.
                AdStateStore.getInstance().setState(key, 8);
                if (listener != null)
                    listener.onRewarded();
                // Both the load and the show listener receive onRewarded.
                AdListener l = listeners.get(key);
                if (l != null) {
                    l.onRewarded();
                }
            }
        });
    }


    /**
     * show Native广告
     *
     * @param layout 布局id(原生广告有一点点特殊,必须要调用这个接口才能获取到view展示)
     * @param key    广告的key
     */
    public View showNativeAd(int layout, String key, final AdListener listener) {
        // Subscribers get null, the same result as when no fresh ad is cached, so callers must
        // handle null.
        if (AdGate.isSubscribed()) {
            LogUtil.logWarn("AdPresenter", "订阅用户不展示广告");
            return null;
        }
        LogUtil.logDebug("AdPresenter", "showNativeAd: ,key=" + key);
        // Returns a view only for a fresh, valid cached ad, and the show listener is registered
        // only in that case.
        final CachedAd ad = getValidAd(key);
        if (ad != null) {
            if (listener != null)
                listeners.put(key, listener);
            NativeViewBinder nativeOptions = new NativeViewBinder();
            nativeOptions.setLayoutId(layout);
            // The layout is inflated here only to see which ad view ids it contains; this inflated
            // view is not returned.
            View layoutView = LayoutInflater.from(LeApplication.getInstance()).inflate(layout, null);
            // 只绑定布局中存在的控件
            if (layoutView.findViewById(R.id.native_ad_media_container) != null) {
                nativeOptions.setMediaContainerId(R.id.native_ad_media_container);
            }
            if (layoutView.findViewById(R.id.native_ad_icon_container) != null) {
                nativeOptions.setIconContainerId(R.id.native_ad_icon_container);
            }
            if (layoutView.findViewById(R.id.native_ad_choice_container) != null) {
                nativeOptions.setChoiceContainerId(R.id.native_ad_choice_container);
            }
            if (layoutView.findViewById(R.id.native_ad_media_image) != null) {
                nativeOptions.setMediaImageId(R.id.native_ad_media_image);
            }if (layoutView.findViewById(R.id.native_ad_choice_image) != null) {
                nativeOptions.setChoiceImageId(R.id.native_ad_choice_image);
            }
            if (layoutView.findViewById(R.id.native_ad_icon_image) != null) {
                nativeOptions.setIconImageId(R.id.native_ad_icon_image);
            }if (layoutView.findViewById(R.id.native_ad_title) != null) {
                nativeOptions.setTitleId(R.id.native_ad_title);
            }if (layoutView.findViewById(R.id.native_ad_body) != null) {
                nativeOptions.setBodyId(R.id.native_ad_body);
            }if (layoutView.findViewById(R.id.native_ad_call_to_action) != null) {
                nativeOptions.setCallToActionId(R.id.native_ad_call_to_action);
            }  if (layoutView.findViewById(R.id.native_ad_close_action) != null) {
                nativeOptions.setCloseActionId(R.id.native_ad_close_action);
            }
            View view = AdSdk.createNativeView(ad.getAd(), nativeOptions);
            // The view is detached from any previous parent so the caller can add it to a new
            // container without ViewGroup throwing IllegalStateException.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) (parent)).removeView(view);
            }
            return view;

        }
        return null;
    }

    /**
     * show Banner类型广告
     *
     * @param key 广告的key
     */
    public View showBanner(String key, final AdListener listener) {
        if (AdGate.isSubscribed())
        {
            LogUtil.logWarn("AdPresenter", "订阅用户不展示广告");
            return null;
        }
        LogUtil.logDebug("AdPresenter", "showBanner: ,key=" + key);
        final CachedAd ad = getValidAd(key);
        if (ad != null) {
            if (listener != null)
                listeners.put(key, listener);
            // Same detach step as in showNativeAd, applied to the SDK's banner view.
            View view = AdSdk.getBannerView(ad.getAd());
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) (parent)).removeView(view);
            }
            return view;

        }
        return null;
    }

    /**
     * show interstitial广告 先展示加载dialog,dialog关闭后再展示广告
     *
     * @param key 广告的key
     */
    public void showInterstitialAd(String key, final AdListener listener) {
        if (AdGate.isSubscribed()) {
            LogUtil.logWarn("AdPresenter", "订阅用户不展示广告");
            return;
        }
        LogUtil.logDebug("AdPresenter", "showInterstitalAd: ,key=" + key);
        final CachedAd ad = getValidAd(key);
        if (ad != null) {
            // Registered before the dialog opens so the interstitial's click and close callbacks,
            // which look the key up, reach this listener.
            if (listener != null)
                listeners.put(key, listener);
            // The dialog is attached to the activity the application tracker reports as current.
            LoadInterstitialDialog loadingDialog = new LoadInterstitialDialog(LeApplication.getInstance().getTracker().getCurrentActivity());
            // Random wait of 1500 to 2499 ms, since nextInt(1000) yields 0 to 999; the
            // interstitial is shown when the dialog dismisses.
            loadingDialog.setTimeout(1500 + random.nextInt(1000));
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The captured ad is shown without rechecking freshness after the dialog wait.
                    AdSdk.showInterstitial(ad.getAd());
                }
            });
            loadingDialog.show();
        }


    }

    /**
     * showVideoAd 广告
     *
     * @param key 广告的key
     */
    public void showVideoAd(String key, final AdListener listener) {
        if (AdGate.isSubscribed()) {
            LogUtil.logWarn("AdPresenter", "订阅用户不展示广告");
            return;
        }
        LogUtil.logDebug("AdPresenter", "showVideoAd: ,key=" + key);
        // Nothing happens and no callback fires when no fresh ad is cached; callers can check
        // hasCachedAd first.
        final CachedAd ad = getValidAd(key);
        if (ad != null) {
            if (listener != null)
                listeners.put(key, listener);

            // From here, reward, close and error results reach the caller through the callbacks
            // set up in loadVideoAd, using the listener just registered.
            AdSdk.showVideo(ad.getAd());
        }
    }


    /**
     * True only for an entry that is a CachedAd, under 30 minutes old and reported valid by the
     * SDK.
     */
    public boolean hasCachedAd(String key) {
        return getValidAd(key) != null;
    }

    /**
     * Ignores empty keys and null ads; an existing entry under the key is replaced.
     */
    public void cacheAd(String key, Object ad) {
        if (!TextUtils.isEmpty(key) && ad != null) {
            ObjectCache.getInstance().put(key, ad);
        }
    }


    /**
     * Stale or invalid entries are not removed here; they simply yield null until a new load
     * overwrites them.
     */
    private CachedAd getValidAd(String key) {
        if (ObjectCache.getInstance().contains(key)) {
            Object obj = ObjectCache.getInstance().get(key);
            if (obj instanceof CachedAd) {
                CachedAd ad = (CachedAd) obj;
                if (ad.isFresh() && ad.getAd() != null && ad.getAd().isValid()) {
                    return ad;
                }
            }
        }
        return null;
    }


    public void destroyAd(String key) {
        LogUtil.logWarn("AdPresenter", "destoryAd: " + key);
        // Only a still-valid ad is removed from ObjectCache; an expired entry stays until
        // overwritten, which getValidAd already treats as absent.
        CachedAd ad = getValidAd(key);
        if (ad != null) {
            ObjectCache.getInstance().remove(key);
        }
        // Resetting to 0 on every call lets the next requestAd for the key start a fresh load.
        AdStateStore.getInstance().setState(key, 0);

        // A later show call must pass its listener again, since the entry is removed here.
        if (listeners.containsKey(key))
            listeners.remove(key);

    }
}
