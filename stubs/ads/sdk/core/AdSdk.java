/*
 * Stand-in for the ad SDK behind ads/AdPresenter.java (ads.sdk.core.AdSdk), written from its calls.
 * A plain local ad source: every load succeeds for any unit id and reports back on the main thread.
 * A native ad fills the given layout with placeholder text, a banner is a "Ad" text view, an
 * interstitial is a full-screen dialog the user closes, and a rewarded video is such a dialog that
 * completes after VIDEO_MILLIS, reports the reward and can then be closed. Clicks on the ad text
 * are reported as clicks. Nothing is fetched from any network.
 */
package ads.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class AdSdk {
    private static final String TAG = "AdSdk";
    /** How long a rewarded video plays before it completes. */
    public static final long VIDEO_MILLIS = 5000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The activity last created, started or resumed, which full-screen ads are shown over. */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static boolean tracking;

    private AdSdk() {
    }

    public static void load(Context context, String unitId, NativeAdListener listener) {
        deliver(context, unitId, listener);
    }

    public static void load(Context context, String unitId, BannerAdListener listener) {
        deliver(context, unitId, listener);
    }

    /** Also loads rewarded videos: a VideoAdListener is an InterstitialAdListener. */
    public static void load(Context context, String unitId, InterstitialAdListener listener) {
        deliver(context, unitId, listener);
    }

    private static void deliver(final Context context, final String unitId, final Object listener) {
        trackActivities(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadedAd ad = new LoadedAd(context.getApplicationContext(), unitId, listener);
                Log.i(TAG, "loaded " + unitId);
                if (listener instanceof NativeAdListener) {
                    ((NativeAdListener) listener).onAdLoaded(ad);
                } else if (listener instanceof BannerAdListener) {
                    ((BannerAdListener) listener).onAdLoaded(ad);
                } else {
                    ((InterstitialAdListener) listener).onAdLoaded(ad);
                }
            }
        });
    }

    private static synchronized void trackActivities(Context context) {
        if (tracking || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** The binder's layout with placeholder ad text; a click is a click, the close action closes. */
    public static View createNativeView(final LoadedAd ad, NativeViewBinder binder) {
        final NativeAdListener listener = (NativeAdListener) ad.listener;
        View view = LayoutInflater.from(ad.context).inflate(binder.layoutId, null);
        setText(view, binder.titleId, "Sample ad");
        setText(view, binder.bodyId, "A placeholder ad for unit " + ad.unitId + ".");
        setText(view, binder.callToActionId, "Open");
        setPlaceholderImage(view, binder.mediaImageId);
        setPlaceholderImage(view, binder.iconImageId);
        setText(view, binder.choiceImageId, "Ad");
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.isValid()) {
                    listener.onAdClicked(ad);
                }
            }
        };
        view.setOnClickListener(click);
        if (binder.callToActionId != 0 && view.findViewById(binder.callToActionId) != null) {
            view.findViewById(binder.callToActionId).setOnClickListener(click);
        }
        if (binder.closeActionId != 0 && view.findViewById(binder.closeActionId) != null) {
            view.findViewById(binder.closeActionId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad.isValid()) {
                        listener.onAdClosed(ad);
                        ad.markClosed();
                    }
                }
            });
        }
        return view;
    }

    private static void setText(View root, int id, String text) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setPlaceholderImage(View root, int id) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }

    /** A plain "Ad" text view, the same one for every call on this ad. */
    public static View getBannerView(final LoadedAd ad) {
        if (ad.bannerView == null) {
            TextView banner = new TextView(ad.context);
            float density = ad.context.getResources().getDisplayMetrics().density;
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.DKGRAY);
            banner.setBackgroundColor(Color.parseColor("#FFE082"));
            banner.setMinHeight((int) (50 * density));
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BannerAdListener) ad.listener).onAdClicked(ad);
                }
            });
            ad.bannerView = banner;
        }
        return ad.bannerView;
    }

    public static void showInterstitial(LoadedAd ad) {
        showFullscreen(ad);
    }

    public static void showVideo(LoadedAd ad) {
        showFullscreen(ad);
    }

    /**
     * Shows the ad over the current activity: impression on show, click on the ad text, close when
     * dismissed. A rewarded video completes after VIDEO_MILLIS and only then can be closed. With no
     * activity on screen the ad runs without a window: impression, reward, close.
     */
    private static void showFullscreen(final LoadedAd ad) {
        if (!ad.isValid()) {
            return;
        }
        final InterstitialAdListener listener = (InterstitialAdListener) ad.listener;
        final boolean rewarded = listener instanceof VideoAdListener;
        Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no activity on screen; showing " + ad.unitId + " without a window");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdImpression();
                    if (rewarded) {
                        ((VideoAdListener) listener).onRewardedVideoCompleted(ad);
                    }
                    listener.onAdClosed(ad);
                    ad.markClosed();
                }
            });
            return;
        }

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        final TextView text = new TextView(activity);
        text.setText(rewarded ? "Ad video playing" : "Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad);
            }
        });
        final TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);

        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                text.setText("Reward earned");
                close.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
                ((VideoAdListener) listener).onRewardedVideoCompleted(ad);
            }
        };
        if (rewarded) {
            close.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdImpression();
                if (rewarded) {
                    mainHandler.postDelayed(complete, VIDEO_MILLIS);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mainHandler.removeCallbacks(complete);
                listener.onAdClosed(ad);
                ad.markClosed();
            }
        });
        dialog.show();
    }
}
