/*
 * Shows the stored zodiac sign's horoscope text, two match features that open directly when
 * unlocked or through a video or subscription offer, and an optional feed ad. Data flows from a
 * stored sign index through selectHoroscope, the presenter's load, onSuccess and showHoroscope,
 * which builds five text pages in the pager. The signs list and the last horoscope bean are kept
 * as fields so refreshUi can rebuild the pages without another request. onCreateView must create
 * the presenter and read the signs before any selectHoroscope call, since that method dereferences
 * both.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.sollavex.astrology.horoscope.signs.MainActivity
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.SettingActivity
import com.sollavex.astrology.horoscope.signs.ads.AdConfig
import com.sollavex.astrology.horoscope.signs.ads.AdListener
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter
import com.sollavex.astrology.horoscope.signs.ads.CachedAd
import com.sollavex.astrology.horoscope.signs.basic.BasicFragment
import com.sollavex.astrology.horoscope.signs.basic.EventBus
import com.sollavex.astrology.horoscope.signs.billing.AdGate
import com.sollavex.astrology.horoscope.signs.events.HoroscopeRatingEvent
import com.sollavex.astrology.horoscope.signs.face.VideoActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam
import com.sollavex.astrology.horoscope.signs.global.log.ActivityUtils
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences
import com.sollavex.astrology.horoscope.signs.horoscope.adapter.HoroscopePagerAdapter
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.BaseBean
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.HoroscopeBean
import com.sollavex.astrology.horoscope.signs.horoscope.presenter.HoroscopeContract
import com.sollavex.astrology.horoscope.signs.horoscope.presenter.HoroscopePresenterImpl
import com.sollavex.astrology.horoscope.signs.horoscope.view.ExpandableTextView
import com.sollavex.astrology.horoscope.signs.horoscope.view.WrapContentHeightViewPager
import com.sollavex.astrology.horoscope.signs.util.DurationUtils
import com.sollavex.astrology.horoscope.signs.util.FontHelper
import com.sollavex.astrology.horoscope.signs.view.AdLoadingView
import com.sollavex.astrology.horoscope.signs.view.SubsOrVideoDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmField
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Acts as the view side of HoroscopeContract: the presenter calls back onSuccess or onError after
 * load.
 */
class HoroscopeFragment : BasicFragment(), HoroscopeContract.HoroscopeView {

    @BindView(R.id.bg_head)
    @JvmField var mHeadBackground: ImageView? = null
    @BindView(R.id.tv_test) @JvmField var mTest: View? = null
    @BindView(R.id.ll_horoscope) @JvmField var mLinearLayout: LinearLayout? = null
    @BindView(R.id.tv_date) @JvmField var mHoroscopeDate: TextView? = null
    @BindView(R.id.tv_select_horoscope) @JvmField var mSelectHoroscope: TextView? = null
    @BindView(R.id.iv_horoscope) @JvmField var mHoroscopeIcon: ImageView? = null
    @BindView(R.id.iv_setup) @JvmField var mSetup: ImageView? = null
    @BindView(R.id.tablayout) @JvmField var mTabLayout: TabLayout? = null
    @BindView(R.id.viewpager) @JvmField var mViewPager: WrapContentHeightViewPager? = null
    @BindView(R.id.frame_ad) @JvmField var mAdLayout: FrameLayout? = null
    @BindView(R.id.tv_ad_1ove_match) @JvmField var mTvAdLoveMatch: TextView? = null
    @BindView(R.id.tv_ad_single_match) @JvmField var mTvAdSingleMatch: TextView? = null
    @BindView(R.id.ll_ad_1ove_match) @JvmField var mLlAdLoveMatch: LinearLayout? = null
    @BindView(R.id.ll_ad_single_match) @JvmField var mLlAdSingleMatch: LinearLayout? = null
    @BindView(R.id.iv_vip_love_match) @JvmField var mVipIconLoveMatch: View? = null
    @BindView(R.id.iv_vip_single_match) @JvmField var mVipIconSingleMatch: View? = null
    @BindView(R.id.rl_love_match) @JvmField var mRlLoveMatch: RelativeLayout? = null
    @BindView(R.id.rl_single_match) @JvmField var mRlSingleMatch: RelativeLayout? = null

    /**
     * Indexed by the stored sign position, so every position passed to selectHoroscope or read
     * from a result must be inside this list.
     */
    private var signs: List<HoroscopeResource>? = null
    /**
     * Last bean shown, kept even when null so refreshUi can rebuild the pages with the current VIP
     * state.
     */
    private var horoscope: BaseBean<HoroscopeBean>? = null

    private var presenter: HoroscopeContract.HoroscopePresenter? = null

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Binds the views, then restores the stored sign (-1 means none chosen yet, so the header
     * keeps its layout defaults and no request is made), syncs the match ad labels and wires the
     * listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = layoutInflater.inflate(R.layout.fragment_horoscope, container, false)
        ButterKnife.bind(this, rootView)

        presenter = HoroscopePresenterImpl(this)
        signs = HoroscopeData.signs

        // Read after presenter and signs are set because selectHoroscope uses both.
        val selectedHoroscope = AppPreferences.getInstance().getStoredInt("select_horoscope")
        if (selectedHoroscope != -1) {
            selectHoroscope(selectedHoroscope)
        }

        refreshAdVisibility()

        setupListeners()

        return rootView
    }

    /**
     * Re-applies everything that depends on VIP state: selected styling on the header views, VIP
     * icons, the VIP-variant sign images, tab colors and the page text mode; the feed ad is then
     * removed.
     */
    fun refreshUi() {
        mSelectHoroscope?.isSelected = true
        mSetup?.isSelected = true
        mTest?.isSelected = true
        mHoroscopeDate?.isSelected = true

        refreshAdVisibility()

        mVipIconLoveMatch?.visibility = View.VISIBLE
        mVipIconSingleMatch?.visibility = View.VISIBLE

        val selectedHoroscope = AppPreferences.getInstance().getStoredInt("select_horoscope")
        if (selectedHoroscope != -1) {
            selectHoroscope(selectedHoroscope)
        }

        // The context is dereferenced with !!, so this must run only while the fragment is
        // attached.
        mTabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(context!!, R.color.vip_text_color))
        mTabLayout?.setTabTextColors(ContextCompat.getColor(context!!, R.color.vip_text_color_tran50),
                ContextCompat.getColor(context!!, R.color.vip_text_color))

        // Rebuilds the pages from the cached bean instead of reloading, so the VIP text mode takes
        // effect at once; the selectHoroscope call above may also trigger a fresh load.
        showHoroscope(horoscope)

        // Clears the container and destroys the cached ad for this placement.
        hideAd()
    }

    // Feature codes: 100 is love match, 101 is single match
    fun refreshAdVisibility() {
        // Each feature's ad label and its row are shown or hidden together, so an unlocked feature
        // shows neither.
        if (DurationUtils.isUnlocked(100)) {
            mTvAdLoveMatch?.visibility = View.GONE
            mLlAdLoveMatch?.visibility = View.GONE
        } else {
            mTvAdLoveMatch?.visibility = View.VISIBLE
            mLlAdLoveMatch?.visibility = View.VISIBLE
        }
        if (DurationUtils.isUnlocked(101)) {
            mTvAdSingleMatch?.visibility = View.GONE
            mLlAdSingleMatch?.visibility = View.GONE
        } else {
            mTvAdSingleMatch?.visibility = View.VISIBLE
            mLlAdSingleMatch?.visibility = View.VISIBLE
        }
    }

    /**
     * Re-syncs the labels first, since reaching this point usually means a feature's unlock state
     * just changed; codes other than 100 and 101 only refresh the labels.
     */
    fun openMatchFeature(source: Int) {
        refreshAdVisibility()
        if (source == 100) {
            LoveMatchActivity.start(activity!!)
        } else if (source == 101) {
            SingleMatchActivity.launcher.start(activity!!)
        }
    }

    private fun setupListeners() {
        // Links the tabs to the pager's pages; the pages themselves are set later by
        // showHoroscope.
        mTabLayout?.setupWithViewPager(mViewPager, true)

        // Unlocked features open directly. Otherwise the unlock path needs a non-empty video ad
        // id; if it is empty nothing opens, though the click is still logged below.
        mRlLoveMatch?.setOnClickListener{
            if (DurationUtils.isUnlocked(100)) {
                LoveMatchActivity.start(activity!!)
            } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
                // When isUnlockedToday is true, the user is offered the dialog (unlock all or
                // unlock this feature via video); otherwise the video screen opens straight away
                // with request code 100.
                if (DurationUtils.isUnlockedToday()) {
                    SubsOrVideoDialog(activity, 100, object : SubsOrVideoDialog.UnlockListener {
                        override fun onUnlockAll() {
                            val activity = getSafeActivity()
                            if (activity is MainActivity) {
                                activity.showSubscription()
                            }
                        }

                        override fun onUnlockFeature() {
                            VideoActivity.start(this@HoroscopeFragment, 100)
                        }
                    }).showDialog()
                } else {
                    VideoActivity.start(this@HoroscopeFragment, 100)
                }
            }

            Analytics.getInstance().logEvent("fortune_love_click")
        }

        // Same flow as the love match row, using code 101 for the video request and the dialog.
        mRlSingleMatch?.setOnClickListener {
            if (DurationUtils.isUnlocked(101)) {
                SingleMatchActivity.launcher.start(activity!!)
            } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
                if (DurationUtils.isUnlockedToday()) {
                    SubsOrVideoDialog(activity, 101, object : SubsOrVideoDialog.UnlockListener {
                        override fun onUnlockAll() {
                            val activity = getSafeActivity()
                            if (activity is MainActivity) {
                                activity.showSubscription()
                            }
                        }

                        override fun onUnlockFeature() {
                            VideoActivity.start(this@HoroscopeFragment, 101)
                        }
                    }).showDialog()
                } else {
                    VideoActivity.start(this@HoroscopeFragment, 101)
                }
            }

            Analytics.getInstance().logEvent("fortune_single_click")
        }

        FontHelper.applyRobotoMedium(mSelectHoroscope)

        // Pushes the sign selector below the status bar; the cast assumes the view exists and its
        // parent gives margin params.
        val layoutParams = mSelectHoroscope?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = MachineUtil.getStatusBarHeight()
        mSelectHoroscope?.layoutParams = layoutParams

        mSelectHoroscope?.setOnClickListener {
            SelectHoroscopeActivity.launch(this@HoroscopeFragment)
            Analytics.getInstance().logEvent("fortune_horoscope_click")
        }

        mSetup?.setOnClickListener{
            val intent = Intent(activity, SettingActivity::class.java)
            activity?.startActivity(intent)
        }

        // Runs during onCreateView, so it reads the header image width at that moment.
        adjustHeaderMargin()

        mHoroscopeIcon?.setOnClickListener {
            openSelector()
        }
    }

    /**
     * Requests a feed ad and, once loaded, shows its banner view in mAdLayout behind a short
     * loading animation.
     */
    fun loadFeedAd() {
        // Last argument is the ad type (2: banner)
        AdPresenter.getInstance().requestAd("15669_85040", "15669_85040", object : AdListener {
            override fun onLoaded(cachedAd: CachedAd?) {
                // The inner listener handles only closing: the container is emptied and hidden,
                // and a new load is started one second later on the main thread, so closing an ad
                // brings a fresh one; onDestroyView disposes that timer.
                val view = AdPresenter.getInstance().showBanner("15669_85040", object : AdListener {
                    override fun onLoaded(cachedAd: CachedAd?) {}

                    override fun onError(errorMsg: String?) {}

                    override fun onImpression() {}

                    override fun onClicked() {}

                    override fun onClosed() {
                        mAdLayout?.removeAllViews()
                        mAdLayout?.visibility = View.GONE
                        adTimer = Observable.timer(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    loadFeedAd()
                                }
                    }

                    override fun onRewarded() {}
                })

                if (view != null) {
                    // An ad already visible in the container is kept; a new view is placed only
                    // when the container is hidden or empty.
                    if (mAdLayout?.visibility != View.GONE && mAdLayout?.childCount!! != 0) {
                        return
                    }
                    mAdLayout?.removeAllViews()
                    mAdLayout?.addView(view)

                    // The ad stays invisible while a loading indicator is centred over it, so the
                    // user sees the indicator first.
                    view.visibility = View.INVISIBLE
                    if (context != null) {
                        val mAdImage = AdLoadingView(context)
                        mAdImage.setImageResource(R.drawable.icon_loading_video)
                        mAdImage.scaleX = 0.8f
                        mAdImage.scaleY = 0.8f
                        val containerLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                        containerLayoutParams.gravity = Gravity.CENTER
                        mAdLayout?.addView(mAdImage, containerLayoutParams)
                        // The loading duration is 1500 plus a random 0..999, so between 1500 and
                        // 2499.
                        mAdImage.startLoading(1500+random.nextInt(1000).toLong(), object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator?) {

                            }

                            // Only the end callback swaps the indicator for the ad view; start,
                            // cancel and repeat do nothing.
                            override fun onAnimationEnd(animation: Animator?) {
                                mAdLayout?.removeView(mAdImage)
                                view.visibility = View.VISIBLE
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationRepeat(animation: Animator?) {

                            }
                        })
                        mAdLayout?.visibility = View.VISIBLE
                    }
                } else {
                    // No banner view means nothing to show, so the container is hidden.
                    mAdLayout?.visibility = View.GONE
                }
            }

            override fun onError(errorMsg: String?) {}

            override fun onImpression() {}

            override fun onClicked() {}

            override fun onClosed() {}

            override fun onRewarded() {}
        }, 2)
    }

    /**
     * Called from refreshUi, so the ad is removed when the VIP state changes.
     */
    private fun hideAd() {
        mAdLayout?.removeAllViews()
        mAdLayout?.visibility = View.GONE
        AdPresenter.getInstance().destroyAd("15669_85040")
    }

    override fun onDestroy() {
        super.onDestroy()
        AdPresenter.getInstance().destroyAd("15669_85040")
    }

    /**
     * Used only for the random part of the ad loading duration.
     */
    private val random = Random()

    private var adTimer: Disposable? = null

    /**
     * Moves the content block down to the header image's width minus 90; for example a width of
     * 1080 gives a top margin of 990.
     */
    fun adjustHeaderMargin() {
        val header = mLinearLayout?.layoutParams as ViewGroup.MarginLayoutParams
        header.topMargin = mHeadBackground?.width!! - 90
        mLinearLayout?.layoutParams = header
    }

    fun openSelector() {
        SelectHoroscopeActivity.launch(this@HoroscopeFragment)
    }

    /**
     * Builds one page per fortune period and installs a new adapter and page listener over the
     * pager each call.
     */
    private fun showHoroscope(bean: BaseBean<HoroscopeBean>?) {
        // Returns before touching views when the activity cannot host them, which also leaves the
        // cached bean unchanged.
        if (ActivityUtils.isActivityAlive(activity).not()) {
            return
        }

        horoscope = bean

        val views = mutableListOf<View>()
        val expandableTextViews = mutableListOf<ExpandableTextView>()
        // Indices 0 to 4 map to today, tomorrow, week, month and year; the same order drives the
        // analytics events below.
        for (i in 0..4) {
            val view = View.inflate(activity, R.layout.item_expandable_text, null)
            val expandableTextView = view.findViewById<ExpandableTextView>(R.id.expand_text_view)
            if (AdGate.isVip()) {
                expandableTextView.setVipMode()
            }
            val fortune = when(i) {
                0 -> bean?.data?.todayFortune
                1 -> bean?.data?.tomorrowFortune
                2 -> bean?.data?.weekFortune
                3 -> bean?.data?.monthFortune
                4 -> bean?.data?.yearFortune
                else -> null
            }
            // A missing bean, data or period text gives an empty page instead of a failure, and
            // the text is parsed as HTML.
            expandableTextView.text = Html.fromHtml(fortune ?: "")
            views.add(view)
            expandableTextViews.add(expandableTextView)
        }
        mViewPager?.run {
            adapter = HoroscopePagerAdapter(views)
            // The listener of the pages built before goes, so each page selection logs once.
            pageChangeListener?.let { removeOnPageChangeListener(it) }
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    when(position) {
                        0 -> Analytics.getInstance().logEvent("fortune_today_show")
                        1 -> Analytics.getInstance().logEvent("fortune_tomorrow_show")
                        2 -> Analytics.getInstance().logEvent("fortune_week_show")
                        3 -> Analytics.getInstance().logEvent("fortune_month_show")
                        4 -> Analytics.getInstance().logEvent("fortune_year_show")
                    }
                }

                // Any scroll state change collapses every page, so a page expanded earlier is
                // shown collapsed when swiped back to.
                override fun onPageScrollStateChanged(state: Int) {
                    for (expandableTextView in expandableTextViews) {
                        expandableTextView.collapse()
                    }
                }
            }.also { pageChangeListener = it })
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled selection or video leaves the
     * screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // Request code 1 carries the chosen sign position in "horoscope_result"; data must
                // be non-null here, and a missing extra falls back to position 0.
                1 -> {
                    EventBus.post(HoroscopeRatingEvent())

                    val position = data!!.getIntExtra("horoscope_result", 0)
                    selectHoroscope(position)
                    Analytics.getInstance().logEvent("horoscope_select_click", AnalyticsParam("horoscope_select_click", signs!![position].horoscopeName))
                }
                // 100 and 101 are the codes the match rows pass to VideoActivity.start, so a
                // finished video refreshes the labels and opens that feature.
                100 -> {
                    refreshAdVisibility()
                    LoveMatchActivity.start(activity!!)
                }
                101 -> {
                    refreshAdVisibility()
                    SingleMatchActivity.launcher.start(activity!!)
                }
            }
        }
    }

    /**
     * Updates the header, name, icon and date for the sign at this index, then asks the presenter
     * for its horoscope; the reply arrives in onSuccess or onError.
     */
    private fun selectHoroscope(position: Int) {
        updateHeadBackground(position)
        mSelectHoroscope?.text = signs!![position].horoscopeName
        mHoroscopeIcon?.setImageResource(if (AdGate.isVip()) signs!![position].iconResVip else signs!![position].iconResBlue)
        mHoroscopeDate?.text = signs!![position].date
        // The sign's name, not its index, is the load key.
        presenter?.load(signs!![position].horoscopeName)
    }

    /**
     * Chooses the VIP or normal header image and sizes it to the full screen width with a fixed
     * height ratio.
     */
    private fun updateHeadBackground(position: Int) {
        mHeadBackground?.setImageResource(if (AdGate.isVip()) signs!![position].headBgResVip else signs!![position].headBgRes)
        val layoutParams = mHeadBackground?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = MachineUtil.getScreenWidth()
            // Height is width times 0.74444443 truncated by toInt; for example 1080 gives
            // 803.99..., stored as 803.
            layoutParams.height = (layoutParams.width * 0.74444443f).toInt()
        }
        mHeadBackground?.layoutParams = layoutParams
    }

    /**
     * Hands the loaded bean to showHoroscope, which also caches it for refreshUi.
     */
    override fun onSuccess(data: BaseBean<HoroscopeBean>?) {
        showHoroscope(data)
    }

    /**
     * Only logs the failure; the pages from the last successful load stay on screen.
     */
    override fun onError(e: Exception) {
        LogUtil.logError(logTag, "onFetchHoroscopeFail: " + e.message)
    }

    override fun onDestroyView() {
        adTimer?.dispose()
        super.onDestroyView()
    }

    companion object {

        private val TAG = HoroscopeFragment::class.java.simpleName
    }
}
