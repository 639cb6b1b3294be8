/*
 * Wraps a face-reading result screen, which subclasses fill in, with sharing, banner and
 * interstitial ads, two recommendation tiles and a subscription cover. onCreate builds the screen
 * in order: it sets the layout, binds views, sets up the toolbar and lets the subclass build
 * content. It then deletes any old share image and sets the background, the banner and the tile
 * overlays from VIP and unlock state. Leaving through the finish button, the back key or the
 * toolbar arrow shows a cached interstitial first when one exists, and finishes only when that ad
 * closes or fails. Purchase callbacks decide whether the result stays under the blurred cover with
 * a subscribe prompt or is revealed. Analytics ids are plain fields that stay null until a
 * subclass sets them.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.android.billingclient.api.Purchase
import com.sollavex.astrology.horoscope.signs.MainActivity
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.ads.AdConfig
import com.sollavex.astrology.horoscope.signs.ads.AdListener
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter
import com.sollavex.astrology.horoscope.signs.ads.CachedAd
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.basic.EventBus
import com.sollavex.astrology.horoscope.signs.billing.AdGate
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager
import com.sollavex.astrology.horoscope.signs.events.ExitRatingEvent
import com.sollavex.astrology.horoscope.signs.events.PreloadAdEvent
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.share.ShareDialog
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.DurationUtils
import com.sollavex.astrology.horoscope.signs.util.ShareUtil
import com.sollavex.astrology.horoscope.signs.view.AdLoadingView
import com.sollavex.astrology.horoscope.signs.view.SubCoverView
import com.sollavex.astrology.horoscope.signs.view.SubsOrVideoDialog
import com.sollavex.astrology.horoscope.signs.view.ToSubsDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

/**
 * Subclasses supply the layout, the content and the subscription dialog type. The class is also
 * the click listener for both recommendation tiles and receives the purchase callbacks.
 */
abstract class BaseFaceResultActivity : BasicActivity(), View.OnClickListener,
    PurchaseManager.PurchaseView {

    // Views
    @BindView(R.id.content_view)
    @JvmField
    var mContentLayout: ViewGroup? = null

    /**
     * Optional in subclass layouts: onCreate configures the tiles only when this view is bound.
     */
    @BindView(R.id.ll_recommend)
    @JvmField
    var mRecommendLayout: LinearLayout? = null

    /**
     * Both tiles route to onClick, which tells them apart by view id.
     */
    @BindView(R.id.rl_recommend_item_1)
    @JvmField
    var mRecommendItem1: RelativeLayout? = null
    @BindView(R.id.rl_recommend_item_2)
    @JvmField
    var mRecommendItem2: RelativeLayout? = null

    /**
     * Overlay shown while the tile's position is still locked and hidden once it is unlocked,
     * either in onCreate or after a successful unlock result.
     */
    @BindView(R.id.rl_recommend_ad_1)
    @JvmField
    var mRecommendAd1: RelativeLayout? = null
    @BindView(R.id.rl_recommend_ad_2)
    @JvmField
    var mRecommendAd2: RelativeLayout? = null

    /**
     * Shown only when DurationUtils reports premium access for the matching position; null-checked
     * because layouts may omit it.
     */
    @BindView(R.id.iv_vip_1)
    @JvmField
    var mVipIcon1: ImageView? = null
    @BindView(R.id.iv_vip_2)
    @JvmField
    var mVipIcon2: ImageView? = null

    @BindView(R.id.tv_ad_icon_1)
    @JvmField
    var mAdIcon1: TextView? = null
    @BindView(R.id.tv_ad_icon_2)
    @JvmField
    var mAdIcon2: TextView? = null

    /**
     * Banner container; it is loaded only for non-VIP users and hidden when no banner view is
     * returned or the banner is closed.
     */
    @JvmField
    @BindView(R.id.frame_ad)
    var mAdLayout: FrameLayout? = null

    /**
     * Cover that hides the result until a purchase is found; updateCoverForPurchases hides it or
     * shows it with the blur.
     */
    @BindView(R.id.cover_layout)
    @JvmField
    var mCoverView: SubCoverView? = null

    @BindView(R.id.blur_view)
    @JvmField
    var mBlurView: View? = null

    @JvmField
    @BindView(R.id.rl_root)
    var mRootLayout: ViewGroup? = null

    /**
     * Created on the first share and reused afterwards, so the share text set at creation is not
     * refreshed.
     */
    private var shareHelper: ShareDialog? = null

    val logTag: String = javaClass.simpleName
    /**
     * Filled by prepareShareImage during onCreate; it is null before that.
     */
    private var sharePath: String? = null
    private var shareImageName: String? = null
    private var toSubsDialog: ToSubsDialog? = null

    /**
     * Created lazily in updateCoverForPurchases and cleared in onDestroy, so pending cover posts
     * do not run after the screen is gone.
     */
    private var handler: Handler? = null

    /**
     * Created at the end of onCreate and destroyed in onDestroy; launchSubscribe starts a purchase
     * only when this is non-null.
     */
    private var billingManager: PurchaseManager? = null

    /**
     * The banner reload that loadAdLayout schedules when the user closes a banner; disposed in
     * onDestroy.
     */
    private var bannerReloadTimer: Disposable? = null

    /**
     * Each event id is logged only at its matching point; null ids reach the logger except where a
     * null check guards them.
     */
    private var coverEventId: String? = null
    private var shareEventId: String? = null

    private var accomplishEventId: String? = null
    private var retestEventId: String? = null
    private var resultEventId: String? = null
    private var dialogEventId: String? = null
    private var subsEventId: String? = null
    private var subsSuccessEventId: String? = null
    private var billingSuccessEventId: String? = null
    private var billingFailEventId: String? = null

    private var recommendEventId1: String? = null
    private var recommendEventId2: String? = null

    /**
     * -1 means no position has been set. The value is used both for unlock checks and as the
     * request code matched in onActivityResult.
     */
    private var recommendPosition1 = -1
    private var recommendPosition2 = -1

    /**
     * Supplies the random part of the banner spinner duration.
     */
    private val random = Random()

    /**
     * Runs in onCreate before the recommendation block and the result log, so positions and event
     * ids set here take effect on first display.
     */
    abstract fun initContent()

    /**
     * Passed to setContentView before ButterKnife binds, so every bound view must exist in this
     * layout or stay null.
     */
    abstract fun getLayoutResId(): Int

    /**
     * Passed to ToSubsDialog when the subscribe dialog is first built.
     */
    abstract fun getSubsDialogType(): Int

    /**
     * The share listener reads the path through this getter at share time rather than capturing it
     * when the dialog is created.
     */
    fun getSharePath(): String? = sharePath

    fun setAccomplishEventId(eventId: String?) {
        accomplishEventId = eventId
    }

    fun setRetestEventId(eventId: String?) {
        retestEventId = eventId
    }

    fun setShareEventId(eventId: String?) {
        shareEventId = eventId
    }

    fun setResultEventId(eventId: String?) {
        resultEventId = eventId
    }

    fun setDialogEventId(eventId: String?) {
        dialogEventId = eventId
    }

    fun setSubsEventId(eventId: String?) {
        subsEventId = eventId
    }

    fun getSubsEventId(): String? = subsEventId

    fun setCoverEventId(eventId: String?) {
        coverEventId = eventId
    }

    fun setSubsSuccessEventId(eventId: String?) {
        subsSuccessEventId = eventId
    }

    fun getSubsSuccessEventId(): String? = subsSuccessEventId

    fun setBillingSuccessEventId(eventId: String?) {
        billingSuccessEventId = eventId
    }

    fun setBillingFailEventId(eventId: String?) {
        billingFailEventId = eventId
    }

    fun setRecommendEventId1(recommendEventId1: String?) {
        this.recommendEventId1 = recommendEventId1
    }

    fun setRecommendEventId2(recommendEventId2: String?) {
        this.recommendEventId2 = recommendEventId2
    }

    /**
     * Must be called before the recommendation block in onCreate, for example from initContent, or
     * the overlays will reflect the default -1.
     */
    fun setRecommendPosition1(recommendPosition1: Int) {
        this.recommendPosition1 = recommendPosition1
    }

    fun getRecommendPosition1(): Int = recommendPosition1

    fun setRecommendPosition2(recommendPosition2: Int) {
        this.recommendPosition2 = recommendPosition2
    }

    fun getRecommendPosition2(): Int = recommendPosition2

    /**
     * Bound to the finish button: it logs, returns RESULT_OK and shows the cached interstitial
     * before finishing when one exists.
     */
    @OnClick(R.id.tv_accomplish)
    fun accomplish() {
        Analytics.getInstance().logEvent(accomplishEventId)
        // The result is set before either exit path, so the caller gets RESULT_OK even when
        // finishing waits for the ad.
        setResult(Activity.RESULT_OK)
        if (AdPresenter.getInstance().hasCachedAd("15669_16995")) {
            finishAfterAd()
        } else {
            finish()
        }
    }

    /**
     * Returns RESULT_OK with a true boolean extra so the caller can tell a retest from a normal
     * finish; no interstitial is shown here.
     */
    @OnClick(R.id.tv_retest)
    fun retest() {
        Analytics.getInstance().logEvent(retestEventId)
        val intent = Intent()
        intent.putExtra(getString(R.string.extra_key_choose_first), true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun showShareDialog() {
        // prepareShareImage deletes the old file in onCreate, so the first share renders the
        // current content and later shares reuse that file.
        if (!File(sharePath).exists()) {
            // Renders the content layout over a fixed background colour and saves it under the
            // share image name.
            val bitmap = ShareUtil.createShareBitmap(this, mContentLayout, Color.parseColor("#383570"))
            AvatarUtil.saveBitmapDefault(bitmap, shareImageName)
        }

        if (shareHelper == null) {
            shareHelper = ShareDialog(this,
                    object : ShareDialog.ShareListener {
                        override fun onShare() {
                            ShareUtil.shareImage(this@BaseFaceResultActivity, getSharePath())
                        }
                    })
            // The share text is only set when the dialog is first built.
            shareHelper?.setShareText(sharePath)
        }
        shareHelper?.showDialog()
        Analytics.getInstance().logEvent(shareEventId)
    }

    /**
     * Same exit path as accomplish: when an interstitial is cached, finishAfterAd replaces the
     * default back handling.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        if (AdPresenter.getInstance().hasCachedAd("15669_16995")) {
            finishAfterAd()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order matters. Views must be bound before initContent touches them, and initContent must
     * run before the recommendation block reads the positions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        ButterKnife.bind(this)
        EventBus.post(ExitRatingEvent())
        setupToolbar()
        initContent()
        prepareShareImage()
        preloadInterstitial()

        // VIP users get a distinct background and, below, no banner.
        if (AdGate.isVip()) {
            mRootLayout?.setBackgroundResource(R.drawable.bg_face_vip)
        } else {
            mRootLayout?.setBackgroundResource(R.drawable.bg_result_activity)
        }

        if (mAdLayout != null && !AdGate.isVip()) {
            loadAdLayout()
        }

        if (mRecommendLayout != null) {
            val layoutParams = mRecommendLayout?.layoutParams
            // Height scales with screen width: on a 1080-pixel-wide screen it is 1080*80/360 = 240
            // pixels plus 4 dp.
            layoutParams?.height = (MachineUtil.getScreenWidth() * 80 / 360 + MachineUtil.dpToPx(4f))

            mRecommendItem1?.setOnClickListener(this)
            mRecommendItem2?.setOnClickListener(this)

            // Unlocked positions use INVISIBLE rather than GONE, so the tile keeps its layout
            // space.
            if (DurationUtils.isUnlocked(recommendPosition1)) {
                mRecommendAd1?.visibility = View.INVISIBLE
                mAdIcon1?.visibility = View.INVISIBLE
            } else {
                mRecommendAd1?.visibility = View.VISIBLE
                mAdIcon1?.visibility = View.VISIBLE
            }

            if (DurationUtils.isUnlocked(recommendPosition2)) {
                mRecommendAd2?.visibility = View.INVISIBLE
                mAdIcon2?.visibility = View.INVISIBLE
            } else {
                mRecommendAd2?.visibility = View.VISIBLE
                mAdIcon2?.visibility = View.VISIBLE
            }

            if (mVipIcon1 != null) {
                if (DurationUtils.isPremiumAccessible(recommendPosition1)) {
                    mVipIcon1?.visibility = View.VISIBLE
                } else {
                    mVipIcon1?.visibility = View.GONE
                }
            }
            if (mVipIcon2 != null) {
                if (DurationUtils.isPremiumAccessible(recommendPosition2)) {
                    mVipIcon2?.visibility = View.VISIBLE
                } else {
                    mVipIcon2?.visibility = View.GONE
                }
            }
        }

        // The share icon starts visible; updateCoverForPurchases hides it while the result is
        // locked.
        setSettingVisible(true)

        // Logged only when a subclass has set the id.
        if (resultEventId != null) {
            Analytics.getInstance().logEvent(resultEventId)
        }

        // Loads the purchases, which decide through onPurchasesLoaded whether the cover stays. A
        // result without a subscription type (0, the free beauty analysis) is never covered.
        if (getSubsDialogType() != 0) {
            billingManager = PurchaseManager(this, this)
        }
    }

    /**
     * A tile click logs its id, then opens an unlocked position directly. Otherwise, when an
     * unlock video id is configured, it offers the subscribe-or-video dialog or goes straight to
     * the video.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_recommend_item_1 -> {
                if (recommendEventId1 != null) {
                    Analytics.getInstance().logEvent(recommendEventId1)
                }
                if (DurationUtils.isUnlocked(recommendPosition1)) {
                    openMainWithType(recommendPosition1)
                } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
                    // When isUnlockedToday holds, the user chooses between subscribing to
                    // everything and watching a video for this feature; otherwise the video starts
                    // directly.
                    if (DurationUtils.isUnlockedToday()) {
                        SubsOrVideoDialog(this, recommendPosition1, object : SubsOrVideoDialog.UnlockListener {
                            override fun onUnlockAll() {
                                openMainWithSubs()
                            }

                            override fun onUnlockFeature() {
                                VideoActivity.start(this@BaseFaceResultActivity, recommendPosition1)
                            }
                        }).showDialog()
                    } else {
                        // The unlock outcome comes back through onActivityResult, which matches
                        // request codes against the tile positions.
                        VideoActivity.start(this, recommendPosition1)
                    }
                }
            }
            R.id.rl_recommend_item_2 -> {
                if (recommendEventId2 != null) {
                    Analytics.getInstance().logEvent(recommendEventId2)
                }
                if (DurationUtils.isUnlocked(recommendPosition2)) {
                    openMainWithType(recommendPosition2)
                } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
                    if (DurationUtils.isUnlockedToday()) {
                        SubsOrVideoDialog(this, recommendPosition2, object : SubsOrVideoDialog.UnlockListener {
                            override fun onUnlockAll() {
                                openMainWithSubs()
                            }

                            override fun onUnlockFeature() {
                                VideoActivity.start(this@BaseFaceResultActivity, recommendPosition2)
                            }
                        }).showDialog()
                    } else {
                        VideoActivity.start(this, recommendPosition2)
                    }
                }
            }
        }
    }

    /**
     * Opens the main screen on the chosen type with FLAG_ACTIVITY_NEW_TASK; this activity is not
     * finished.
     */
    fun openMainWithType(type: Int) {
        val intent = Intent(this@BaseFaceResultActivity, MainActivity::class.java)
        intent.putExtra("type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Opens the main screen with the subs flag set, chosen from the dialog's unlock-all option.
     */
    fun openMainWithSubs() {
        val intent = Intent(this@BaseFaceResultActivity, MainActivity::class.java)
        intent.putExtra("subs", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Only RESULT_OK unlocks a tile: the overlay is hidden and the feature is opened at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // When both positions are equal, only the first branch runs, so the second tile's overlay
        // stays visible.
        if (requestCode == recommendPosition1) {
            mRecommendAd1?.visibility = View.INVISIBLE
            mAdIcon1?.visibility = View.INVISIBLE

            openMainWithType(recommendPosition1)

        } else if (requestCode == recommendPosition2) {
            mRecommendAd2?.visibility = View.INVISIBLE
            mAdIcon2?.visibility = View.INVISIBLE

            openMainWithType(recommendPosition2)
        }
    }

    /**
     * Hook that runs after a purchase is confirmed and the result is revealed; empty by default.
     */
    open fun onResultShown() {
    }

    /**
     * Places the share icon in the settings slot; onTitlebarClick opens the share dialog from it.
     */
    fun setupToolbar() {
        setTitle(R.string.face)
        setSettingIcon(R.drawable.ic_share)
    }

    fun preloadInterstitial() {
        EventBus.post(PreloadAdEvent())
    }

    /**
     * Requests a banner, wraps it with a loading spinner and re-requests it one second after the
     * user closes it. This repeats for as long as banners keep loading and being closed.
     */
    fun loadAdLayout() {
        val requestParams = "15669_85040"
        AdPresenter.getInstance().requestAd(requestParams, requestParams,
                object : AdListener {
                    override fun onLoaded(cachedAd: CachedAd?) {
                        val adView = AdPresenter.getInstance().showBanner(requestParams,
                                object : AdListener {
                                    override fun onRewarded() {}
                                    // Clears and hides the container before scheduling the reload.
                                    // The callback is observed on the main thread because it
                                    // touches views.
                                    override fun onClosed() {
                                        mAdLayout?.removeAllViews()
                                        mAdLayout?.visibility = View.GONE

                                        bannerReloadTimer = Observable.timer(1, TimeUnit.SECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    loadAdLayout()
                                                }
                                    }

                                    override fun onLoaded(cachedAd: CachedAd?) {}
                                    override fun onError(s: String?) {}
                                    override fun onImpression() {}
                                    override fun onClicked() {}
                                })
                        // A null banner view leaves the container hidden.
                        if (adView != null) {
                            mAdLayout?.removeAllViews()
                            mAdLayout?.addView(adView)
                            // The banner is added invisible so the spinner, added after it, shows
                            // alone until the animation ends.
                            adView.visibility = View.INVISIBLE

                            // Show a loading spinner for a random delay before revealing the ad
                            val loadingView = AdLoadingView(this@BaseFaceResultActivity)
                            loadingView.setImageResource(R.drawable.icon_loading_video)
                            loadingView.scaleX = 0.8f
                            loadingView.scaleY = 0.8f
                            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.gravity = Gravity.CENTER
                            mAdLayout?.addView(loadingView, params)
                            // Duration is 1500 plus a value from 0 to 999, so it ranges from 1500
                            // to 2499.
                            loadingView.startLoading(1500 +
                                    random.nextInt(1000).toLong(),
                                    object : Animator.AnimatorListener {
                                        override fun onAnimationRepeat(animation: Animator?) {
                                        }

                                        // Only the end callback removes the spinner and reveals
                                        // the banner.
                                        override fun onAnimationEnd(animation: Animator?) {
                                            mAdLayout?.removeView(loadingView)
                                            adView.visibility = View.VISIBLE
                                        }

                                        override fun onAnimationCancel(animation: Animator?) {
                                        }

                                        override fun onAnimationStart(animation: Animator?) {
                                        }
                                    })
                            mAdLayout?.visibility = View.VISIBLE
                        } else {
                            mAdLayout?.visibility = View.GONE
                        }
                    }

                    override fun onRewarded() {}
                    override fun onClosed() {}
                    override fun onImpression() {}
                    override fun onClicked() {}
                    override fun onError(s: String?) {}
                },
                2)
    }

    /**
     * Finishes only from the ad's close or error callback, so the activity stays until the
     * interstitial is gone. Both paths post PreloadAdEvent first.
     */
    private fun finishAfterAd() {
        AdPresenter.getInstance().showInterstitialAd("15669_16995", object : AdListener {
            override fun onImpression() {
            }

            override fun onClicked() {
            }

            override fun onLoaded(cachedAd: CachedAd?) {
            }

            override fun onError(s: String?) {
                EventBus.post(PreloadAdEvent())
                finish()
            }

            override fun onClosed() {
                EventBus.post(PreloadAdEvent())
                finish()
            }

            override fun onRewarded() {
            }
        })
    }

    /**
     * Drops pending cover posts and a pending banner reload, and releases the banner under the same
     * id loadAdLayout requested.
     */
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        billingManager?.destroy()
        billingManager = null
        bannerReloadTimer?.dispose()
        AdPresenter.getInstance().destroyAd("15669_85040")
        super.onDestroy()
    }

    /**
     * Decides the locked or unlocked state from a purchase list. Null or no active purchase keeps
     * the result hidden under the blurred cover.
     */
    fun updateCoverForPurchases(purchaseList: ArrayList<Purchase>?) {
        // The cover background is reset on every call, whether or not a purchase is found.
        mCoverView?.setBackgroundResource(R.drawable.bg_result_activity)
        if (AdGate.hasActivePurchase(purchaseList)) {
            if (mCoverView?.visibility == View.VISIBLE) {
                mCoverView?.visibility = View.GONE
            }

            // Closes a subscribe dialog left open from the locked state.
            if (toSubsDialog != null) {
                toSubsDialog?.dismissDialog()
            }
            setSettingVisible(true)
            Analytics.getInstance().logEvent(resultEventId)
            onResultShown()
        } else {

            // Sharing is hidden while the result is locked.
            setSettingVisible(false)

            if (handler == null) {
                handler = Handler()
            }
            // Posting to a Handler created on this thread defers the cover until the current
            // callback has returned.
            handler?.post(object : Runnable {
                override
                fun run() {
                    showCoverBlur(true)
                }
            })
        }
    }

    /**
     * Shows the cover with the blur view and wires its subscribe button to log and open the
     * dialog. The big flag is passed straight to the cover.
     */
    fun showCoverBlur(big: Boolean) {
        mCoverView?.showCover(mBlurView, big)
        mCoverView?.setToSubClickListner(object : SubCoverView.SubClickListener {
            override fun onSubClick() {
                Analytics.getInstance().logEvent(getSubsEventId())
                showSubsDialog()
            }
        })
        Analytics.getInstance().logEvent(coverEventId)
    }

    /**
     * The dialog is built once and reused; the dialog event is logged on every show.
     */
    fun showSubsDialog() {
        if (toSubsDialog == null) {
            toSubsDialog = ToSubsDialog(this,
                    getSubsDialogType(),
                    object : ToSubsDialog.ResultClickListener {
                        override fun onResultClick() {
                            launchSubscribe()
                            // Logged right after the purchase flow is started, before any purchase
                            // outcome arrives.
                            Analytics.getInstance().logEvent(getSubsSuccessEventId())
                        }
                    })
        }
        toSubsDialog?.showDialog()
        Analytics.getInstance().logEvent(dialogEventId)
    }

    /**
     * Starts a yearly subscription purchase of type "subs"; the outcome arrives through
     * onBuyFinish.
     */
    fun launchSubscribe() {
        val manager = billingManager
        if (manager != null) {
            val skuId = AdGate.getSkuIdSubsYear()
            manager.initiatePurchaseFlow(skuId, "subs")
        }
    }

    override fun onBuyFinish(purchaseList: ArrayList<Purchase>?) {
        // A non-empty list counts as billing success; a null or empty list counts as failure.
        if (purchaseList != null && purchaseList.size > 0) {
            Analytics.getInstance().logEvent(billingSuccessEventId)
        } else {
            Analytics.getInstance().logEvent(billingFailEventId)
        }
    }

    /**
     * Loaded purchases drive the cover state directly.
     */
    override fun onPurchasesLoaded(purchaseList: ArrayList<Purchase>?) {
        this.updateCoverForPurchases(purchaseList)
    }

    override fun onSetupFinished() {
    }

    /**
     * The settings slot opens sharing. The back arrow logs the page name and takes the same
     * interstitial-or-back path as the back key.
     */
    override fun onTitlebarClick(view: View): Boolean {
        if (view.id == R.id.title_settings) {
            showShareDialog()
        }
        if (view.id == R.id.iv_back) {
            if (getPageName() != null) {
                Analytics.getInstance().logEvent(getPageName())
            }
            if (AdPresenter.getInstance().hasCachedAd("15669_16995")) {
                setResult(Activity.RESULT_OK)
                finishAfterAd()
            } else {
                onBackPressed()
            }
        }
        // Always reports the click as handled, including for other views.
        return true
    }

    /**
     * After the billing error is shown, the screen falls back to the locked state as if no
     * purchase existed.
     */
    override fun onError(errorCode: Int, responseCode: Int) {
        PurchaseManager.showRequestError(this, errorCode, responseCode)
        updateCoverForPurchases(null)
    }

    /**
     * Resolves the share path and deletes any old image there, so showShareDialog renders a fresh
     * one from this screen's content.
     */
    fun prepareShareImage() {
        shareImageName = getString(R.string.share_image)
        sharePath = AvatarUtil.getStoragePath(shareImageName)

        val file = File(sharePath)
        if (file.exists()) {
            file.delete()
        }
    }
}
