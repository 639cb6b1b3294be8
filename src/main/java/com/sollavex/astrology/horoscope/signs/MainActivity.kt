/*
 * Hosts the app's three bottom tabs as fragments in one container, and switches between them by
 * showing one and hiding the other two instead of replacing them. onCreate binds the views,
 * creates or recovers the fragments, registers the tab views in index order and opens tab 0. From
 * then on, tab clicks drive the title, the selection state and the background through
 * currentTabIndex. Rating prompts, ad preloads and VIP state arrive through event-bus subscribers,
 * the ad strategy callback and the purchase-manager view callbacks, and refreshVipState is where
 * the fragments and the tab theme all switch to the subscriber look. The bus registration made at
 * the end of onCreate is undone in onDestroy.
 */
package com.sollavex.astrology.horoscope.signs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.android.billingclient.api.Purchase
import com.sollavex.astrology.horoscope.signs.ads.AdConfig
import com.sollavex.astrology.horoscope.signs.ads.AdListener
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter
import com.sollavex.astrology.horoscope.signs.ads.CachedAd
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.basic.EventBusHelper
import com.sollavex.astrology.horoscope.signs.billing.AdGate
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager
import com.sollavex.astrology.horoscope.signs.events.ExitRatingEvent
import com.sollavex.astrology.horoscope.signs.events.HoroscopeRatingEvent
import com.sollavex.astrology.horoscope.signs.events.PreloadAdEvent
import com.sollavex.astrology.horoscope.signs.events.ShowAdEvent
import com.sollavex.astrology.horoscope.signs.face.FaceFragment
import com.sollavex.astrology.horoscope.signs.face.analysis.ArtistImages
import com.sollavex.astrology.horoscope.signs.feedback.RatingFeedbackDialog
import com.sollavex.astrology.horoscope.signs.feedback.RatingHelper
import com.sollavex.astrology.horoscope.signs.function.FunctionFragment
import com.sollavex.astrology.horoscope.signs.function.SubsActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences
import com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeFragment
import com.sollavex.astrology.horoscope.signs.util.DurationUtils
import com.sollavex.astrology.horoscope.signs.util.FontHelper
import com.sollavex.astrology.horoscope.signs.screen.ScreenVideoActivity
import com.sollavex.astrology.horoscope.signs.util.StrategyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

class MainActivity : BasicActivity(), PurchaseManager.PurchaseView {

    @BindView(R.id.iv_main_face)
    @JvmField
    var mIvTabFace: ImageView? = null

    @BindView(R.id.iv_main_horoscope)
    @JvmField
    var mIvTabHoroscope: ImageView? = null

    @BindView(R.id.iv_main_function)
    @JvmField
    var mIvTabFunction: ImageView? = null

    @BindView(R.id.tv_main_face)
    @JvmField
    var mTvTabFace: TextView? = null

    @BindView(R.id.tv_main_horoscope)
    @JvmField
    var mTvTabHoroscope: TextView? = null

    @BindView(R.id.tv_main_function)
    @JvmField
    var mTvTabFunction: TextView? = null

    /**
     * The three tab containers are added to tabViews in the order face, horoscope, function, so
     * their list positions match the tab indices 0, 1 and 2.
     */
    @BindView(R.id.main_face)
    @JvmField
    var mTabFace: ViewGroup? = null

    @BindView(R.id.main_horoscope)
    @JvmField
    var mTabHoroscope: ViewGroup? = null

    @BindView(R.id.main_function)
    @JvmField
    var mTabFunction: ViewGroup? = null

    /**
     * -1 means no tab is shown yet, so the first clickFace call from onCreate passes the early
     * return.
     */
    private var currentTabIndex: Int = -1
    private var faceFragment: FaceFragment? = null
    private var horoscopeFragment: HoroscopeFragment? = null
    private var functionFragment: FunctionFragment? = null
    /**
     * A tab's position in this list must equal its currentTabIndex value, because selectTab
     * compares the two directly.
     */
    private var tabViews = ArrayList<ViewGroup?>()
    /**
     * Holds the time of the last back press that showed the exit toast; starting at 0 means the
     * first press always takes the toast branch.
     */
    private var lastBackPressTime = 0L
    /**
     * Keeps a reference to the open dialog so that a newer rating prompt can dismiss the previous
     * one instead of stacking on top of it.
     */
    private var feedbackDialog: RatingFeedbackDialog? = null
    /**
     * A flag set by ExitRatingEvent; while it is set, the confirming back press shows a rating
     * prompt once instead of finishing.
     */
    private var mIsFirstExitPending: Boolean = false
    /**
     * A flag set by HoroscopeRatingEvent and consumed when the user leaves tab 1 for tab 0 or tab
     * 2.
     */
    private var mIsHoroscopeRatingPending: Boolean = false
    /**
     * Created only on the show-subscription path and released in onDestroy.
     */
    private var mManager: PurchaseManager? = null
    /**
     * The rating and subscription timers, disposed in onDestroy so none fires on a destroyed
     * activity.
     */
    private val timers = CompositeDisposable()

    private val TAG = "MainActivity"

    @OnClick(R.id.main_face)
    fun clickFace() {
        // Clicking the tab that is already visible does nothing, so no repeated transaction or
        // analytics event is produced.
        if (currentTabIndex == 0) {
            return
        }

        // Leaving the horoscope tab while the flag is set prompts once; clearing the flag first
        // stops later tab switches from prompting again.
        if (currentTabIndex == 1 && mIsHoroscopeRatingPending) {
            mIsHoroscopeRatingPending = false
            scheduleRatingPrompt("rating_select_horoscope")
        }

        currentTabIndex = 0
        // The !! operators require initFragments to have run. All three fragments stay added and
        // only their visibility changes, so each keeps its state across tab switches.
        supportFragmentManager.beginTransaction()
            .show(faceFragment!!)
            .hide(horoscopeFragment!!)
            .hide(functionFragment!!)
            .commit()

        setTitle(R.string.face)
        titleBar?.visibility = View.VISIBLE
        setBackVisible(false)
        selectTab(0)
        updateBackground()

        Analytics.getInstance().logEvent("face_page_show")
    }

    @OnClick(R.id.main_horoscope)
    fun clickHoroscope() {
        if (currentTabIndex == 1) {
            return
        }

        currentTabIndex = 1
        supportFragmentManager.beginTransaction()
            .hide(faceFragment!!)
            .show(horoscopeFragment!!)
            .hide(functionFragment!!)
            .commit()

        setTitle(R.string.horoscope)
        // Only the horoscope tab hides the title bar; the other two tabs make it visible again.
        titleBar?.visibility = View.GONE
        selectTab(1)
        updateBackground()

        // A stored value of -1 is treated as no sign chosen, so the selector opens on every visit
        // until a value is saved.
        if (AppPreferences.getInstance().getStoredInt("select_horoscope") == -1) {
            horoscopeFragment?.openSelector()
        }

        horoscopeFragment?.loadFeedAd()
    }

    @OnClick(R.id.main_function)
    fun clickFunction() {
        if (currentTabIndex == 2) {
            return
        }

        if (currentTabIndex == 1 && mIsHoroscopeRatingPending) {
            mIsHoroscopeRatingPending = false
            scheduleRatingPrompt("rating_select_horoscope")
        }

        currentTabIndex = 2
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.hide(faceFragment!!).hide(horoscopeFragment!!).show(functionFragment!!).commit()

        setTitle(R.string.function)
        titleBar?.visibility = View.VISIBLE
        setSettingVisible(true)
        selectTab(2)
        updateBackground()

        Analytics.getInstance().logEvent("subscribe_page_show")
    }

    // Window background for the current tab, with the VIP variant for subscribers.
    private fun updateBackground() {
        // bg_function1 stays as the result for tabs 1 and 2 when the user is not VIP. For example,
        // currentTabIndex 2 with VIP gives bg_function, and without VIP it keeps bg_function1.
        var resId = R.drawable.bg_function1
        when (currentTabIndex) {
            0 -> resId = if (AdGate.isVip()) R.drawable.bg_face_vip else R.drawable.bg_face
            1 -> {
                if (AdGate.isVip()) {
                    resId = R.drawable.bg_face_vip
                }
            }
            2 -> {
                if (AdGate.isVip()) {
                    resId = R.drawable.bg_function
                }
            }
            else -> {
                resId = R.drawable.bg_face_vip
            }
        }

        // The background is set on the content root, so it shows behind whichever fragment is
        // visible.
        findViewById<View?>(android.R.id.content)?.setBackgroundResource(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)

        preloadAd()

        titleBar?.setBackVisible(false)
        FontHelper.applyRobotoMedium(titleBar?.mTextView)

        // The fragments must exist before clickFace runs, because that method dereferences them
        // with !!.
        initFragments()
        // Clearing the list first keeps exactly three entries, so the list indices stay aligned
        // with the tab numbers.
        if (tabViews.isNotEmpty()) {
            tabViews.clear()
        }
        tabViews.add(mTabFace)
        tabViews.add(mTabHoroscope)
        tabViews.add(mTabFunction)
        // Opens tab 0; because currentTabIndex is still -1, the early return cannot trigger here.
        clickFace()
        setSettingVisible(true)
        AppPreferences.getInstance().putBoolean("use_faceplus_sdk", true)

        // The source string is passed unchanged to RatingHelper.showRatingDialog when the
        // subscribe callback runs.
        scheduleRatingPrompt("rating_24_hours")
        showSubsIfRequested()
        checkVipStatus()

        initFaceModule()
        // Registration comes last, so none of the subscribers below can run before the fragments
        // and tab views are set up.
        registerEventBus()
    }

    private fun registerEventBus() {
        EventBusHelper.register(this)
    }

    private fun initFaceModule() {
        ArtistImages.getArtistImages()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // Replacing the stored intent means later reads of intent see the new extras.
        setIntent(intent)

        // Values 0 to 6 open a face feature, and 100 or 101 open a horoscope match feature. A
        // missing extra reads as -1, and any unlisted value opens nothing; for example, type 101
        // calls openMatchFeature(101).
        val type = intent.getIntExtra("type", -1)
        when (type) {
            0, 1, 2, 3, 4, 5, 6 -> faceFragment?.openFeature(type)
            100, 101 -> horoscopeFragment?.openMatchFeature(type)
            else -> {
            }
        }

        if (intent.getBooleanExtra("subs", false)) {
            showSubscription()
        }
    }

    override fun onTitlebarClick(view: View): Boolean {
        if (view.id == R.id.title_settings) {
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        }
        return super.onTitlebarClick(view)
    }

    private fun selectTab(index: Int) {
        for (i in 0 until tabViews.size) {
            // Marks every child of the chosen tab as selected and every child of the other tabs as
            // unselected, so the selector drawables and color lists switch together. For example,
            // index 2 selects the children of tabViews[2] and clears tabs 0 and 1.
            val tabView = tabViews[i] as ViewGroup
            for (j in 0 until tabView.childCount) {
                tabView.getChildAt(j).isSelected = (index == i)
            }
        }

        // Runs on every tab change, whichever tab was chosen.
        faceFragment?.loadNativeAd()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored. Request 200 is the subscription screen started by
        // showSubscription, and an OK result from it applies the VIP state.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            104 -> if (data == null) {
                return
            }
            200 -> refreshVipState()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms is taken as confirmation. For example, a press at t=0
            // shows the toast and records the time; a press at t=1500 reaches the else branch,
            // while one at t=2500 would only show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtil.show(this, R.string.click_again_to_exit)
                lastBackPressTime = System.currentTimeMillis()
            } else {
                // While an exit rating is pending and the stored flag is still true, the
                // confirming press shows the prompt and sets the flag to false instead of exiting.
                // Every later confirmation finishes the activity.
                if (mIsFirstExitPending && AppPreferences.getInstance()
                        .getBoolean("first_exit_show_rating", true)
                ) {
                    scheduleRatingPrompt("rating_face_exit")
                    AppPreferences.getInstance()
                        .putBoolean("first_exit_show_rating", false)
                } else {
                    finish()
                }
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Reuses fragments restored by the fragment manager before adding new ones.
    private fun initFragments() {
        val fragmentManager = supportFragmentManager
        // Tags use the form "android:switcher:<container id>:<index>". After recreation, the
        // fragments the manager restored are found by tag and reused rather than added a second
        // time.
        var fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.main_content + ":0")
        if (fragment is FaceFragment) {
            faceFragment = fragment
        } else {
            faceFragment = FaceFragment()
            // The reference is assigned before the commit is made, so clickFace can show and hide
            // the fragment right away.
            fragmentManager.beginTransaction()
                .add(R.id.main_content, faceFragment!!, "android:switcher:" + R.id.main_content + ":0")
                .commit()
        }

        fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.main_content + ":1")
        if (fragment is HoroscopeFragment) {
            horoscopeFragment = fragment
        } else {
            horoscopeFragment = HoroscopeFragment()
            fragmentManager.beginTransaction()
                .add(R.id.main_content, horoscopeFragment!!, "android:switcher:" + R.id.main_content + ":1")
                .commit()
        }

        fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.main_content + ":2")
        if (fragment is FunctionFragment) {
            functionFragment = fragment
        } else {
            functionFragment = FunctionFragment()
            fragmentManager.beginTransaction()
                .add(R.id.main_content, functionFragment!!, "android:switcher:" + R.id.main_content + ":2")
                .commit()
        }
    }

    private fun checkVipStatus() {
        StrategyUtil.loadAdStrategy(object : StrategyUtil.StrategyCallback {
            override fun onSuccess() {
                // The screen video shown at unlock
                ScreenVideoActivity.requestAd()
                // Only users who are not VIP and have a non-empty unlock video id get the video
                // requested and their unlock checked.
                if (!AdGate.isVip() && !TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
                    AdPresenter.getInstance().requestAd(
                        AdConfig.unlockVideoAdId,
                        AdConfig.unlockVideoAdId,
                        null,
                        4
                    )

                    // If the stored unlock time is older than unlockDays, the unlocks are cleared;
                    // otherwise the still-valid unlock is applied to both fragments.
                    if (DurationUtils.isAdExpired(AppPreferences.getInstance()
                            .getString("unlock_time", ""), AdConfig.unlockDays)
                    ) {
                        DurationUtils.clearUnlocks()
                    } else {
                        faceFragment?.unlockAllItems()
                        horoscopeFragment?.refreshAdVisibility()
                    }
                }
            }

            // On failure, the ad and unlock state are left as they are.
            override fun onFailure() {
            }
        })
    }

    private fun scheduleRatingPrompt(source: String) {
        timers.add(Observable.timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any dialog still showing is dismissed, so only the newest prompt is visible.
                feedbackDialog?.let {
                    if (it.isShowing) it.dismiss()
                }
                feedbackDialog = RatingHelper.showRatingDialog(this, source)
            })
    }

    /**
     * Pushes the subscriber look into each fragment first and then applies the activity's own tab
     * theme and background.
     */
    fun refreshVipState() {
        faceFragment?.removeAdAndUnlockItems()
        horoscopeFragment?.refreshUi()
        functionFragment?.setVipStyle()
        applyVipTheme()
    }

    private fun applyVipTheme() {
        // Always passes true; nothing in this activity switches the theme back.
        setVip(true)
        mIvTabFace?.setImageResource(R.drawable.ic_selector_main_tab_face_vip)
        mIvTabHoroscope?.setImageResource(R.drawable.ic_selector_main_tab_horoscope_vip)
        mIvTabFunction?.setImageResource(R.drawable.ic_selector_main_tab_fuction_vip)

        mTvTabFace?.setTextColor(ContextCompat.getColorStateList(this, R.color.color_selector_main_tab_vip))
        mTvTabHoroscope?.setTextColor(ContextCompat.getColorStateList(this, R.color.color_selector_main_tab_vip))
        mTvTabFunction?.setTextColor(ContextCompat.getColorStateList(this, R.color.color_selector_main_tab_vip))

        // Recomputed so the current tab's background picks its VIP variant whenever AdGate reports
        // VIP.
        updateBackground()
    }

    private fun showSubsIfRequested() {
        // This extra's key comes from a string resource and is separate from the "subs" flag read
        // in onNewIntent.
        if (intent != null && intent.getBooleanExtra(resources.getString(R.string.extra_key_show_sub), false)) {
            timers.add(Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { createBillingHelper() })
        }
    }

    private fun createBillingHelper() {
        // Passing this activity as the PurchaseView routes the billing callbacks below back to it.
        mManager = PurchaseManager(this, this)
    }

    override fun onSetupFinished() {
        LogUtil.logDebug(TAG, "onBillingClientSetupFinished")
    }

    override fun onPurchasesLoaded(list: ArrayList<Purchase>?) {
        LogUtil.logDebug(TAG, "onPurchasesUpdated")
        handlePurchases(list)
    }

    /**
     * An error is handled like a load with no purchases, by passing null to handlePurchases.
     */
    override fun onError(responseCode: Int, requestCode: Int) {
        LogUtil.logDebug(TAG, "onResponseError")
        handlePurchases(null)
    }

    override fun onBuyFinish(list: ArrayList<Purchase>?) {
        LogUtil.logDebug(TAG, "onBuyFinish")
    }

    private fun handlePurchases(list: ArrayList<Purchase>?) {
        // The subscription screen opens only when AdGate finds no active purchase in the list.
        if (AdGate.hasActivePurchases(list)) {
            return
        }
        showSubscription()
    }

    fun showSubscription() {
        // Request code 200 links this screen's result back to onActivityResult, which calls
        // refreshVipState on OK.
        startActivityForResult(Intent().apply {
            component = ComponentName(this@MainActivity, SubsActivity::class.java)
        }, 200)
    }

    override fun onDestroy() {
        timers.dispose()
        feedbackDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // The manager exists only if the subscription path ran; setting it to null after destroy
        // prevents a second release.
        if (mManager != null) {
            mManager?.destroy()
            mManager = null
        }
        // Unlock state is saved before the bus is unregistered and the activity is torn down.
        DurationUtils.saveUnlocks()
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * The subscribers run on the main thread, so they can touch views and start ad requests
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PreloadAdEvent) {
        preloadAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExitRatingEvent) {
        // This only sets the flag; the prompt waits for the next confirmed back press.
        mIsFirstExitPending = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HoroscopeRatingEvent) {
        mIsHoroscopeRatingPending = true
    }

    private fun preloadAd() {
        // The same id is passed twice, matching the shape of the unlock video request.
        AdPresenter.getInstance().requestAd("15669_16995", "15669_16995", null, 3)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowAdEvent) {
        loadAdWithCallback()
    }

    // Shows the ad and loads the next one a second after it is closed.
    private fun loadAdWithCallback() {
        // Only onClosed acts. Requesting again after the close means an interstitial is already
        // loaded for the next ShowAdEvent.
        AdPresenter.getInstance().showInterstitialAd("15669_16995", object : AdListener {
            override fun onClosed() {
                Observable.timer(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { preloadAd() }
            }

            // The remaining callbacks do nothing.
            override fun onRewarded() {
            }

            override fun onLoaded(ad: CachedAd?) {
            }

            override fun onError(error: String?) {
            }

            override fun onImpression() {
            }

            override fun onClicked() {
            }
        })
    }
}
