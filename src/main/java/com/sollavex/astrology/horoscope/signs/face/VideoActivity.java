/*
 * Shows a rewarded video that unlocks a feature, then reports back to the caller. A caller starts
 * it for a result with an unlock type, which is also the request code. If the unlock ad is already
 * cached, onCreate shows it at once. Otherwise it requests one, shows a waiting dialog and polls
 * every 500 ms until the ad is cached. The reward makes recordUnlock store the unlock dates and
 * the daily count. Closing the ad sets RESULT_OK only after a reward, schedules a fresh ad request
 * one second later and finishes.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdListener;
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter;
import com.sollavex.astrology.horoscope.signs.ads.CachedAd;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;
import com.sollavex.astrology.horoscope.signs.view.WaitVideoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class VideoActivity extends AppCompatActivity {
    private WaitVideoDialog unlockDialog;
    /**
     * Stays -1 when the intent carries no extra; only positive values unlock a function in
     * recordUnlock.
     */
    private int unlockType;
    /**
     * Polling subscription. It is disposed once the ad is cached or when the activity is
     * destroyed.
     */
    private Disposable timerDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            unlockType = intent.getIntExtra("type", -1);
        }
        if(!AdPresenter.getInstance().hasCachedAd(AdConfig.unlockVideoAdId)) {
            AdPresenter.getInstance().requestAd(AdConfig.unlockVideoAdId, AdConfig.unlockVideoAdId, new AdListener() {
                @Override
                public void onLoaded(CachedAd ad) {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onRewarded() {

                }

                @Override
                public void onImpression() {

                }

                @Override
                public void onError(String errorMessage) {
                    // Acts only while the waiting dialog is up; a failure after the dialog is gone
                    // is ignored.
                    if(unlockDialog != null && unlockDialog.isShowing()) {
                        unlockDialog.showTimedOut();
                    }
                }
            }, 4);
            // The dialog is shown before the timer starts, so onTimerTick can dismiss it without a
            // null check.
            showUnlockDialog();
            timerDisposable = Observable.interval(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onTimerTick(aLong));
        } else {
            showRewardAd();
        }
    }

    private void onTimerTick(Long aLong) throws Exception {
        // Keeps polling until the ad is in the cache. The wait ends only this way or when the user
        // closes the dialog, which finishes the activity.
        if(!AdPresenter.getInstance().hasCachedAd(AdConfig.unlockVideoAdId)) {
            return;
        }

        // Stopping the timer first keeps a later tick from showing the ad a second time.
        if(timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        unlockDialog.dismiss();

        showRewardAd();
    }

    @Override
    protected void onDestroy() {
        if(timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showUnlockDialog() {
        if(unlockDialog == null) {
            unlockDialog = new WaitVideoDialog(this);
            unlockDialog.setListener(new WaitVideoDialog.CloseListener() {
                @Override
                public void onClosed() {
                    finish();
                }
            });
        }
        unlockDialog.show();
    }

    private void showRewardAd() {
        AdPresenter.getInstance().showVideoAd(AdConfig.unlockVideoAdId, new AdListener() {
            // Set by onRewarded; onClosed reads it to choose the result.
            boolean rewarded = false;
            @Override
            public void onLoaded(CachedAd ad) {

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onClosed() {
                LogUtil.logDebug("VideoActivity", "onAdClose");
                // Without a reward the result stays at its default, so the caller sees no unlock.
                if(rewarded) {
                    setResult(RESULT_OK);
                }
                // Refills the cache for the next unlock. The subscription is not kept, so the
                // request still runs after finish.
                Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> reloadAd(aLong));
                finish();
            }

            @Override
            public void onRewarded() {
                rewarded = true;
                recordUnlock();
            }

            @Override
            public void onImpression() {

            }

            @Override
            public void onError(String errorMessage) {
                finish();
            }

            private void reloadAd(Long aLong) throws Exception {
                AdPresenter.getInstance().requestAd(AdConfig.unlockVideoAdId, AdConfig.unlockVideoAdId, null, 4);
            }
        });
    }

    /**
     * Keeps a per-day unlock counter: two rewards on the same day leave it at 2, and the first
     * reward on a later day resets it to 1. unlock_time is rewritten only when DurationUtils
     * reports the stored date as past AdConfig.unlockDays.
     */
    public void recordUnlock() {
        String unlockTime = AppPreferences.getInstance().getString("unlock_time", "");
        if (DurationUtils.isAdExpired(unlockTime, AdConfig.unlockDays)) {
            AppPreferences.getInstance().putString("unlock_time", DateUtil.getCurrentDate());
        }
        if (unlockType > 0) {
            DurationUtils.unlockFunction(unlockType);
        }

        String lastUnlockTime = AppPreferences.getInstance().getString("unlock_last_time", "");
        if (DateUtil.getCurrentDate().equals(lastUnlockTime)) {
            int times = AppPreferences.getInstance().getInt("unlock_function_times", 0);
            AppPreferences.getInstance().putInt("unlock_function_times", (times + 1));
        } else {
            AppPreferences.getInstance().putInt("unlock_function_times", 1);
        }
        AppPreferences.getInstance().putString("unlock_last_time", DateUtil.getCurrentDate());
    }

    /**
     * unlockType is also the request code, so the caller's onActivityResult can tell which
     * function the video was meant to unlock.
     */
    public static void start(Fragment fragment, int unlockType) {
        Intent intent = new Intent(fragment.getActivity(), VideoActivity.class);
        intent.putExtra("type", unlockType);
        fragment.startActivityForResult(intent, unlockType);
    }

    public static void start(Activity activity, int unlockType) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("type", unlockType);
        activity.startActivityForResult(intent, unlockType);
    }
}
