/*
 * Shows the result of a two-sign horoscope match in a love or a single mode, chosen by an intent
 * extra, and offers two recommended features. Each feature opens directly when unlocked, or
 * otherwise through a video or a subscription offer. onCreate reads the extras, picks the two
 * feature type numbers, fills the views from the HoroDetail and HoroscopeRepository, and requests
 * a banner ad unless AdGate reports ad-free. A PurchaseManager created last reports back through
 * the PurchaseView callbacks, which either hide the subscription cover or post showBlurCover.
 * Successful activity results hide the matching ad badge and open MainActivity, and onDestroy
 * releases the handler, ad timer, banner and purchase manager.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdListener;
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter;
import com.sollavex.astrology.horoscope.signs.ads.CachedAd;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager;
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.basic.EventBus;
import com.sollavex.astrology.horoscope.signs.data.HoroscopeRepository;
import com.sollavex.astrology.horoscope.signs.events.PreloadAdEvent;
import com.sollavex.astrology.horoscope.signs.events.ShowAdEvent;
import com.sollavex.astrology.horoscope.signs.face.VideoActivity;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;
import com.sollavex.astrology.horoscope.signs.view.AdLoadingView;
import com.sollavex.astrology.horoscope.signs.view.MatchRankingView;
import com.sollavex.astrology.horoscope.signs.view.SubCoverView;
import com.sollavex.astrology.horoscope.signs.view.SubsOrVideoDialog;
import com.sollavex.astrology.horoscope.signs.view.ToSubsDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements PurchaseManager.PurchaseView so the manager built in onCreate can deliver setup,
 * purchase, error and loaded-purchase callbacks to this activity.
 */
public class HoroDetailActivity extends BasicActivity implements PurchaseManager.PurchaseView {
  /**
   * These view fields are filled by HoroDetailActivity_ViewBinding during ButterKnife.bind in
   * onCreate and set back to null by its unbind, so none of them can be used before bind.
   */
  @BindView(R.id.horoscope_left_iv)
  HoroscopeCircleImageView mLeftIc;
  @BindView(R.id.horoscope_left)
  TextView mLeftText;
  @BindView(R.id.marching_number_text)
  TextView mSingleMatText;
  @BindView(R.id.horoscope_right_iv)
  HoroscopeCircleImageView mRightIc;
  @BindView(R.id.horoscope_right)
  TextView mRightText;
  @BindView(R.id.matching_detail_text)
  TextView mdDetailText;
  @BindView(R.id.ic_love) AppCompatImageView mLoveIc;
  @BindView(R.id.marching_number_layout) View mSingleTopLayout;
  @BindView(R.id.marching_number_line) MatchRankingView mSingleMatLine;
  @BindView(R.id.tv_accomplish) TextView mAccomplishView;
  @BindView(R.id.tv_retest) TextView mResetView;
  @BindView(R.id.frame_ad) FrameLayout mAdLayout;
  @BindView(R.id.ll_recommend) LinearLayout mRecommendLayout;
  @BindView(R.id.rl_recommend_item_1) RelativeLayout mRecommendItem1;
  @BindView(R.id.rl_recommend_item_2) RelativeLayout mRecommendItem2;
  @BindView(R.id.rl_recommend_ad_1) RelativeLayout mRecommendAd1;
  @BindView(R.id.rl_recommend_ad_2) RelativeLayout mRecommendAd2;
  @BindView(R.id.tv_recommend_item_bg_1) TextView mTvRecommendItemBg1;
  @BindView(R.id.tv_recommend_item_bg_2) TextView mTvRecommendItemBg2;
  @BindView(R.id.tv_recommend_item_title_1) TextView mTvRecommendItemTitle1;
  @BindView(R.id.tv_recommend_item_title_2) TextView mTvRecommendItemTitle2;
  @BindView(R.id.tv_ad_icon_1) TextView mAdIcon1;
  @BindView(R.id.tv_ad_icon_2) TextView mAdIcon2;
  @BindView(R.id.iv_vip_1) ImageView mVipIcon1;
  @BindView(R.id.iv_vip_2) ImageView mVipIcon2;

  @BindView(R.id.cover_layout)
  SubCoverView mCoverView;
  @BindView(R.id.blur_view)
  View mBlurView;

  /**
   * Match data from the "horo_detail" extra. When it is missing, onCreate finishes before any view
   * or ad work. Later code reads leftSignId, rightSignId and rating from it without null checks.
   */
  private HoroDetail detail;
  /**
   * Set from the "is_love" extra, defaulting to false. It selects the analytics event names, the
   * texts and backgrounds of the two recommended items, and the feature type numbers.
   */
  private boolean isLove;
  /**
   * Feature type numbers for the left and right recommended items: 2 and 4 in love mode, or 0 and
   * 3 otherwise. They are the keys passed to DurationUtils, the argument to VideoActivity.start,
   * and the values onActivityResult compares request codes against.
   */
  private int leftType;
  private int rightType;
  /**
   * Only used to vary the length of the banner loading animation.
   */
  private Random random = new Random();
  /**
   * Holds the latest one-second retry timer, started when a banner closes. Each close replaces it,
   * and onDestroy disposes whichever one is current.
   */
  private Disposable adTimer;

  /**
   * Finishes with RESULT_OK so the caller of start, which used request code 100, can tell
   * completion apart from a retest.
   */
  @OnClick(R.id.tv_accomplish)
  void accomplish() {
    if (isLove) {
      Analytics.getInstance().logEvent("love_clearresult_done");
    } else {
      Analytics.getInstance().logEvent("single_resultdetail_done");
    }
    setResult(RESULT_OK);
    finish();
  }

  @OnClick(R.id.tv_retest)
  void retest() {
    if (isLove) {
      Analytics.getInstance().logEvent("love_clearresult_retest");
    } else {
      Analytics.getInstance().logEvent("single_resultdetail_retest");
    }
    // Retest replies with RESULT_CANCELED and an empty, non-null intent, while accomplish sends no
    // data.
    setResult(RESULT_CANCELED, new Intent());
    finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before ButterKnife.bind, which looks the ids up in it.
    setContentView(R.layout.activity_horo_detail);
    ButterKnife.bind(this);

    readIntent();
    // Without a detail there is nothing to show. Returning here, before the PurchaseManager is
    // created, leaves purchaseManager null, which onDestroy checks for.
    if (detail == null) {
      finish();
      return;
    }

    if (isLove) {
      leftType = 2;
      rightType = 4;
      setTitle(R.string.love_match);
    } else {
      leftType = 0;
      rightType = 3;
      setTitle(R.string.single_match);
      // Only single mode relabels the retest button.
      mResetView.setText(getText(R.string.review));
    }

    populateViews();

    Analytics.getInstance().logEvent("love_clearresult_show");
    // Posts a PreloadAdEvent on entry; onDestroy posts the matching ShowAdEvent on exit.
    postEvent();

    // Ads are skipped entirely while AdGate says the user is ad-free.
    if (mAdLayout != null && !AdGate.isAdFree()) {
      loadAd();
    }

    // Created after the views are populated; its callbacks work on mCoverView and subsDialog.
    purchaseManager = new PurchaseManager(this, this);
  }

  private void postEvent() {
    EventBus.post(new PreloadAdEvent());
  }

  /**
   * Requests a banner for one placement id. Once it loads, the banner is shown inside mAdLayout
   * behind a loading animation, and it is requested again one second after the user closes it. Of
   * the outer listener's callbacks, only onLoaded does anything.
   */
  private void loadAd() {
    AdPresenter.getInstance().requestAd("15669_85040", "15669_85040",
        new AdListener() {
          @Override public void onLoaded(CachedAd cachedAd) {
            // showBanner can return null, in which case the frame is hidden below instead.
            View adView = AdPresenter.getInstance().showBanner("15669_85040", new AdListener() {

              @Override public void onImpression() {
              }

              @Override public void onError(String errorMessage) {
              }

              @Override public void onLoaded(CachedAd cachedAd) {
              }

              @Override public void onClicked() {
              }

              @Override public void onClosed() {
                mAdLayout.removeAllViews();
                mAdLayout.setVisibility(View.GONE);

                // Request a new banner one second after this one is closed; onDestroy disposes
                // the timer.
                adTimer = Observable.timer(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::retryLoadAd);
              }

              // The timer's emitted value is ignored; the method only matches the subscriber
              // signature and restarts the whole request.
              private void retryLoadAd(Long aLong) throws Exception {
                loadAd();
              }

              @Override public void onRewarded() {
              }
            });
            if(adView != null) {
              mAdLayout.removeAllViews();
              mAdLayout.addView(adView);
              // INVISIBLE keeps the banner's space in the frame while the loading view overlays
              // it; GONE would collapse it.
              adView.setVisibility(View.INVISIBLE);

              // Show a loading animation for a random time before revealing the banner.
              AdLoadingView loadingView = new AdLoadingView(HoroDetailActivity.this);
              loadingView.setImageResource(R.drawable.icon_loading_video);
              loadingView.setScaleX(0.8f);
              loadingView.setScaleY(0.8f);
              FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
              layoutParams.gravity = Gravity.CENTER;

              mAdLayout.addView(loadingView, layoutParams);

              // The duration is 1500 ms plus 0 to 999 ms, so between 1500 and 2499 ms. For
              // example, nextInt returning 700 gives 2200 ms.
              loadingView.startLoading(1500 + random.nextInt(1000),
                  new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) {

                    }

                    // Removing the loader and revealing the banner happen only when the animation
                    // ends.
                    @Override public void onAnimationEnd(Animator animator) {
                      mAdLayout.removeView(loadingView);
                      adView.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationCancel(Animator animator) {

                    }

                    @Override public void onAnimationRepeat(Animator animator) {

                    }
                  });

              // The frame is shown at once so the loading animation is visible during the wait.
              mAdLayout.setVisibility(View.VISIBLE);
            } else {
              // With no banner view, the frame is collapsed.
              mAdLayout.setVisibility(View.GONE);
            }
          }

          @Override public void onImpression() {
          }

          @Override public void onError(String s) {
          }

          @Override public void onClicked() {
          }

          @Override public void onClosed() {
          }

          @Override public void onRewarded() {
          }
        }, 2);
  }




  /**
   * getParcelableExtra returns null when the extra is absent, which onCreate treats as a reason to
   * finish.
   */
  private void readIntent() {
    isLove = getIntent().getBooleanExtra("is_love", false);
    detail = getIntent().getParcelableExtra("horo_detail");
  }

  private void populateViews() {
    if (mRecommendLayout != null) {
      ViewGroup.LayoutParams layoutParams = mRecommendLayout.getLayoutParams();
      // The height is 80/360 of the screen width plus 4 dp. Multiplying before dividing keeps
      // integer precision: a 1080 px wide screen gives 240 px plus dpToPx(4). The params object is
      // changed in place during onCreate, before the first layout pass reads it.
      layoutParams.height = 80 * MachineUtil.getScreenWidth() / 360 + MachineUtil.dpToPx(4.0f);
    }

    if (isLove) {
      mLoveIc.setVisibility(View.VISIBLE);
      mSingleTopLayout.setVisibility(View.GONE);

      mTvRecommendItemTitle1.setText(getString(R.string.beauty_similarity));
      mTvRecommendItemBg1.setText(getString(R.string.beauty_similarity));
      mTvRecommendItemBg1.setBackgroundResource(R.drawable.bg_beauty_similarity_s);

      mTvRecommendItemTitle2.setText(getString(R.string.baby_face));
      mTvRecommendItemBg2.setText(getString(R.string.baby_face));
      mTvRecommendItemBg2.setBackgroundResource(R.drawable.bg_baby_face_s);
    } else {
      mLoveIc.setVisibility(View.GONE);
      mSingleTopLayout.setVisibility(View.VISIBLE);
      // The rating is shown as percent text and drawn by the ranking line. Love mode hides this
      // layout and never reads rating.
      mSingleMatText.setText(detail.rating + "%");
      mSingleMatLine.setMatching(detail.rating);

      mTvRecommendItemTitle1.setText(getString(R.string.beauty_analysis));
      mTvRecommendItemBg1.setText(getString(R.string.beauty_analysis));
      mTvRecommendItemBg1.setBackgroundResource(R.drawable.bg_facial_analysis_s);

      mTvRecommendItemTitle2.setText(getString(R.string.beauty_artist));
      mTvRecommendItemBg2.setText(getString(R.string.beauty_artist));
      mTvRecommendItemBg2.setBackgroundResource(R.drawable.bg_dead_ringer_s);
      Analytics.getInstance().logEvent("single_resultdetail_show");
    }

    mRecommendItem1.setOnClickListener(this::onLeftClick);
    mRecommendItem2.setOnClickListener(this::onRightClick);

    // An unlocked feature hides its ad badge with INVISIBLE, which leaves the item layout
    // unchanged; a locked one shows the badge. onActivityResult hides the same badges when an
    // unlock result comes back.
    if (DurationUtils.isUnlocked(leftType)) {
      mRecommendAd1.setVisibility(View.INVISIBLE);
      mAdIcon1.setVisibility(View.INVISIBLE);
    } else {
      mRecommendAd1.setVisibility(View.VISIBLE);
      mAdIcon1.setVisibility(View.VISIBLE);
    }

    if (DurationUtils.isUnlocked(rightType)) {
      mRecommendAd2.setVisibility(View.INVISIBLE);
      mAdIcon2.setVisibility(View.INVISIBLE);
    } else {
      mRecommendAd2.setVisibility(View.VISIBLE);
      mAdIcon2.setVisibility(View.VISIBLE);
    }

    // VIP marks use GONE rather than INVISIBLE, so a hidden mark takes no space.
    if (mVipIcon1 != null) {
      if (DurationUtils.isVipFeature(leftType)) {
        mVipIcon1.setVisibility(View.VISIBLE);
      } else {
        mVipIcon1.setVisibility(View.GONE);
      }
    }

    if (mVipIcon2 != null) {
      if (DurationUtils.isVipFeature(rightType)) {
        mVipIcon2.setVisibility(View.VISIBLE);
      } else {
        mVipIcon2.setVisibility(View.GONE);
      }
    }

    // leftSignId and rightSignId are the ids of the left and right signs here and in
    // loadDetailText. If findSignById returns null, the following lines throw.
    HoroscopeResource leftResource = HoroscopeData.findSignById(detail.leftSignId);
    HoroscopeResource rightResource = HoroscopeData.findSignById(detail.rightSignId);

    mLeftText.setText(leftResource.getHoroscopeName());
    mLeftIc.setImageDrawable(getResources().getDrawable(leftResource.getIconResWhite()));
    mRightText.setText(rightResource.getHoroscopeName());
    mRightIc.setImageDrawable(getResources().getDrawable(rightResource.getIconResWhite()));

    loadDetailText();
  }

  /**
   * When the left feature is unlocked, it opens directly. Otherwise the click acts only if an
   * unlock video ad id is configured. In that case it shows SubsOrVideoDialog when subscriptions
   * can be offered, or goes straight to VideoActivity. With an empty id the click only logs.
   */
  private void onLeftClick(View view) {
    if (isLove) {
      Analytics.getInstance().logEvent("love_clearresult_leftfunc");
    } else {
      Analytics.getInstance().logEvent("single_clearresult_leftfunc");
    }

    if (DurationUtils.isUnlocked(leftType)) {
      openMainForType(leftType);
    } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
      if (DurationUtils.canOfferSubs()) {
        new SubsOrVideoDialog(this, leftType, new SubsOrVideoDialog.UnlockListener() {
          @Override
          public void onUnlockAll() {
            openMainWithSubs();
          }

          @Override
          public void onUnlockFeature() {
            VideoActivity.start(HoroDetailActivity.this, leftType);
          }
        }).showDialog();
      } else {
        VideoActivity.start(this, leftType);
      }
    }
  }

  /**
   * Mirrors onLeftClick for the right item, using rightType.
   */
  private void onRightClick(View view) {
    if (isLove) {
      Analytics.getInstance().logEvent("love_clearresult_rightfunc");
    } else {
      Analytics.getInstance().logEvent("single_clearresult_rightfunc");
    }

    if (DurationUtils.isUnlocked(rightType)) {
      openMainForType(rightType);
    } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
      if (DurationUtils.canOfferSubs()) {
        new SubsOrVideoDialog(this, rightType, new SubsOrVideoDialog.UnlockListener() {
          @Override
          public void onUnlockAll() {
            openMainWithSubs();
          }

          @Override
          public void onUnlockFeature() {
            VideoActivity.start(HoroDetailActivity.this, rightType);
          }
        }).showDialog();
      } else {
        VideoActivity.start(this, rightType);
      }
    }
  }

  private void openMainForType(int type) {
    Intent intentMain = new Intent(this, MainActivity.class);
    // MainActivity receives the chosen feature as the int extra "type"; this activity does not
    // finish, so it stays beneath it.
    intentMain.putExtra("type", type);
    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intentMain);
  }

  private void openMainWithSubs() {
    Intent intentMain = new Intent(this, MainActivity.class);
    // The boolean extra "subs" is sent instead of a type when the user picks the unlock-all
    // option.
    intentMain.putExtra("subs", true);
    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intentMain);
  }

  private void loadDetailText() {
    String text = HoroscopeRepository.getInstance().getMatchText(detail.leftSignId, detail.rightSignId);
    // The repository text is parsed as HTML, so markup in it is rendered as styled text rather
    // than shown literally.
    mdDetailText.setText(Html.fromHtml(text));
  }

  /**
   * Entry point for callers. It passes the detail and mode as extras and starts this activity for
   * result with request code 100, which accomplish and retest answer.
   */
  public static void start(Activity activity, HoroDetail detail, boolean isLove) {
    Intent intent = new Intent(activity, HoroDetailActivity.class);
    intent.putExtra("horo_detail", detail);
    intent.putExtra("is_love", isLove);
    activity.startActivityForResult(intent, 100);
  }

  /**
   * Overrides BasicActivity's page name with the back event name for the current mode.
   */
  @Override public String getPageName() {
    return isLove ?
        "love_clearresult_back" :
        "single_resultdetail_back";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results count; any other result code leaves the badges unchanged.
    if(resultCode != RESULT_OK) {
      return;
    }

    // Request codes are matched against the feature types. In love mode, a RESULT_OK with request
    // code 4 hides the right badge and then opens MainActivity with type 4. MainActivity is opened
    // for the request code on every successful result, including one that matches neither type.
    if(requestCode == leftType) {
      mRecommendAd1.setVisibility(View.INVISIBLE);
      mAdIcon1.setVisibility(View.INVISIBLE);
    } else if(requestCode == rightType) {
      mRecommendAd2.setVisibility(View.INVISIBLE);
      mAdIcon2.setVisibility(View.INVISIBLE);
    }
    openMainForType(requestCode);
  }


  /**
   * With an active subscription, it hides the cover, dismisses any open subscription dialog and
   * logs the show event. Otherwise it posts showBlurCover(true) on the handler. onError calls it
   * with null.
   */
  private void applyPurchases(ArrayList<Purchase> purchases) {
    mCoverView.setBackgroundResource(R.drawable.bg_result_activity);
    if(AdGate.hasActiveSubscription(purchases)) {
      if(mCoverView.getVisibility() == View.VISIBLE) {
        mCoverView.setVisibility(View.GONE);
      }

      if (subsDialog != null) {
        subsDialog.dismissDialog();
      }

      Analytics.getInstance().logEvent("love_clearresult_show");
      return;
    }

    if(handler == null) {
      handler = new Handler();
    }

    // Posting defers the cover until the current message has finished. onDestroy removes any
    // still-pending post so it cannot run after destruction.
    handler.post(new Runnable() {
      @Override
      public void run() {
        showBlurCover(true);
      }
    });
  }

  /**
   * Shows the cover over mBlurView and routes its subscribe click to showSubsDialog. The listener
   * is set again on every call.
   */
  private void showBlurCover(boolean gotoDetail) {
    mCoverView.showCover(mBlurView, gotoDetail);
    mCoverView.setToSubClickListner(new SubCoverView.SubClickListener() {
      @Override
      public void onSubClick() {
        Analytics.getInstance().logEvent("love_fuzzyresult_getresult");
        showSubsDialog();
      }
    });

    Analytics.getInstance().logEvent("love_fuzzyresult_show");
  }

  /**
   * Created on first use and then reused, so repeated cover clicks show the same dialog.
   * applyPurchases dismisses it once a subscription is active.
   */
  ToSubsDialog subsDialog = null;
  private void showSubsDialog() {
    if (subsDialog == null) {
      subsDialog  = new ToSubsDialog(HoroDetailActivity.this, 3, new ToSubsDialog.ResultClickListener() {
        @Override
        public void onResultClick() {
          subscribe();
          Analytics.getInstance().logEvent("love_fuzzyresult_subclick");
        }
      });
    }

    subsDialog.showDialog();

    Analytics.getInstance().logEvent("love_fuzzyresult_subshow");
  }

  /**
   * Starts the billing flow for AdGate's subscription SKU; the outcome arrives in onBuyFinish or
   * onError.
   */
  private void subscribe() {
    purchaseManager.initiatePurchaseFlow(AdGate.getSubsSku(), "subs");
  }

  PurchaseManager purchaseManager = null;

  @Override
  public void onSetupFinished() {

  }

  @Override
  public void onBuyFinish(ArrayList<Purchase> result) {
    // A null or empty result is logged as a failure, but only for analytics. The cover changes
    // only through applyPurchases, which is reached from onPurchasesLoaded or onError.
    if(result != null && result.size() > 0) {
      Analytics.getInstance().logEvent("love_fuzzyresult_subsuccess");
    } else {
      Analytics.getInstance().logEvent("love_fuzzyresult_subfault");
    }
  }

  @Override
  public void onError(int responseCode, int notifyId) {
    PurchaseManager.showRequestError(this, responseCode, notifyId);

    // After the error is shown, a null purchase list is handed to applyPurchases.
    applyPurchases(null);
  }

  @Override
  public void onPurchasesLoaded(@org.jetbrains.annotations.Nullable ArrayList<Purchase> purchases) {
    applyPurchases(purchases);
  }

  /**
   * Created lazily by applyPurchases and bound to the looper of the thread that first calls it.
   */
  Handler handler = null;
  @Override
  protected void onDestroy() {
    // Each release is null-checked because onCreate may have finished early, before the purchase
    // manager or any timer existed.
    if(handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }

    if (adTimer != null) {
      adTimer.dispose();
    }
    AdPresenter.getInstance().destroyAd("15669_85040");

    if (purchaseManager != null) {
      purchaseManager.destroy();
      purchaseManager = null;
    }

    // Counterpart of the PreloadAdEvent posted from onCreate.
    EventBus.post(new ShowAdEvent());

    super.onDestroy();
  }
}
