/*
 * Shows the feature list whose items each start a subscription purchase, and reacts to the
 * purchase manager's callbacks. Views are bound in onViewCreated; the purchase manager is created
 * and listeners are attached in the same pass. A click reaches startPurchase, which stores
 * pendingPurchaseType for handlePurchases to read when purchases update. The purchases field,
 * filled by onPurchasesLoaded, lets startPurchase refuse a second purchase. A successful purchase,
 * or loaded purchases that already include a subscription, ends in refreshVipState() on MainActivity.
 * onResume re-queries purchases on every resume except the first, and setVipStyle switches the
 * whole screen to the VIP look.
 */
package com.sollavex.astrology.horoscope.signs.function

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.billingclient.api.Purchase
import com.sollavex.astrology.horoscope.signs.MainActivity
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.billing.BillingConfig
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager
import com.sollavex.astrology.horoscope.signs.basic.BasicFragment
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil
import com.sollavex.astrology.horoscope.signs.view.FuncSubItemView

import java.util.ArrayList

import kotlin.jvm.JvmField

class FunctionFragment : BasicFragment(), PurchaseManager.PurchaseView,
    FuncSubItemView.FuncSubItemViewListener {

    /**
     * Lets onResume skip the first resume after creation; it is set true there and never reset.
     */
    private var resumedOnce: Boolean = false
    /**
     * Created once in initBillingManager with this fragment as its PurchaseView, so the manager's
     * results come back through the override methods below.
     */
    private var billingManager: PurchaseManager? = null
    // 最近一次查询到的支付信息
    private var purchases: ArrayList<Purchase>? = null

    @BindView(R.id.scrollView)
    @JvmField
    var mScrollView: ScrollView? = null
    @BindView(R.id.constellation_match_layout)
    @JvmField
    var mSubConstelView: FuncSubItemView? = null
    @BindView(R.id.face_match_layout)
    @JvmField
    var mSubFaceView: FuncSubItemView? = null
    @BindView(R.id.love_match_layout)
    @JvmField
    var mSubLoveView: FuncSubItemView? = null
    @BindView(R.id.charm_layout)
    @JvmField
    var mSubCharmView: FuncSubItemView? = null
    @BindView(R.id.iv_bg_vip)
    @JvmField
    var mVipBg: View? = null
    @BindView(R.id.top_layout)
    @JvmField
    var mTopLayout: View? = null
    @BindView(R.id.no_ads__layout)
    @JvmField
    var mSubAdsView: FuncSubItemView? = null
    @BindView(R.id.artist_layout)
    @JvmField
    var mSubArtistView: FuncSubItemView? = null
    @BindView(R.id.babyface_layout)
    @JvmField
    var mSubBabyfaceView: FuncSubItemView? = null
    @BindView(R.id.older_layout)
    @JvmField
    var mSubOlderView: FuncSubItemView? = null
    @BindView(R.id.experienceTips)
    @JvmField
    var mExperienceTips: TextView? = null
    @BindView(R.id.new_artist_layout)
    @JvmField
    var mSubNewArtistView: FuncSubItemView? = null
    @BindView(R.id.deluxe_layout)
    @JvmField
    var mDeluxeLayout: RelativeLayout? = null

    // -1 until a purchase is started
    private var pendingPurchaseType = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_function, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before initBillingManager and setupSubListeners, since both rely on
        // the bound views. A view the layout lacks stays null and is skipped by the safe calls.
        ButterKnife.bind(this, view)
        initBillingManager()
        setupSubListeners()
    }

    /**
     * Attaches this fragment as click and focus listener to every feature item, then fills the
     * tips text from BillingConfig.
     */
    private fun setupSubListeners() {
        mSubCharmView?.setSubListener(this)
        mSubFaceView?.setSubListener(this)
        mSubLoveView?.setSubListener(this)
        mSubConstelView?.setSubListener(this)
        mSubAdsView?.setSubListener(this)
        mSubArtistView?.setSubListener(this)
        mSubBabyfaceView?.setSubListener(this)
        mSubOlderView?.setSubListener(this)
        mSubNewArtistView?.setSubListener(this)
        mExperienceTips?.text = BillingConfig.getExperienceText()
    }


    override fun onSetupFinished() {
    }

    private fun initBillingManager() {
        if (billingManager == null) {
            // The null check keeps a single manager if the view is created again.
            // getSafeActivity() must be non-null at this point or the !! throws.
            billingManager = PurchaseManager(getSafeActivity()!!, this, false)
        }
    }

    /**
     * {@link PurchaseManager.PurchaseView} interfaces
     */
    override fun onBuyFinish(purchases: ArrayList<Purchase>?) {
        handlePurchases(purchases)
    }

    /**
     * Keeps the latest list for the already-owned check in startPurchase. If it already holds a
     * subscription, refreshVipState() is called on MainActivity at once.
     */
    override fun onPurchasesLoaded(purchases: ArrayList<Purchase>?) {
        this.purchases = purchases
        if (BillingConfig.isSubscribed(this.purchases)) {
            val activity = getSafeActivity()
            if (activity is MainActivity) {
                activity.refreshVipState()
            }
        }
    }

    override fun onError(responseCode: Int, purchaseRequestCode: Int) {
        PurchaseManager.showRequestError(getSafeActivity(),
            responseCode, purchaseRequestCode)
    }

    /**
     * A null or empty list ends here with no event and no refreshVipState(). Otherwise the success event
     * for pendingPurchaseType is logged. For example, 5 logs subscribe_total_buysuccess, 6 and 7
     * both log subscribe_artist_buysuccess, and -1 logs nothing. Then refreshVipState() is called on
     * MainActivity.
     */
    private fun handlePurchases(purchases: ArrayList<Purchase>?) {
        if (purchases == null || purchases.size < 1) {
            return
        }
        when (pendingPurchaseType) {
            0 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_noads_buysuccess")
            }
            1 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_duel_buysuccess")
            }
            2 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_similarity_buysuccess")
            }
            3 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_love_buysuccess")
            }
            4 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_single_buysuccess")
            }
            5 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_total_buysuccess")
            }
            6 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_artist_buysuccess")
            }
            7 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_artist_buysuccess")
            }
            8 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_older_buysuccess")
            }
        }
        val activity = getSafeActivity()
        if (activity is MainActivity) {
            activity.refreshVipState()
        }
    }

    /**
     * Only freeExperience is bound here, and it starts purchase type 5.
     */
    @OnClick(R.id.freeExperience)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.freeExperience -> {
                startPurchase(5)
            }
        }
    }

    /**
     * The type is stored for handlePurchases and picks the buy event to log. The flow itself
     * always requests the yearly subscription SKU, whatever the type.
     */
    private fun startPurchase(type: Int) {
        pendingPurchaseType = type

        when (type) {
            0 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_noads_buy")
            }
            1 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_duel_buy")
            }
            2 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_similarity_buy")
            }
            3 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_love_buy")
            }
            4 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_single_buy")
            }
            5 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_total_buy")
            }
            6 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_artist_buy")
            }
            7 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_artist_buy")
            }
            8 -> {
                Analytics.getInstance()
                    .logEvent("subscribe_older_buy")
            }
        }
        // The type is already stored and the buy event already logged before this check. The check
        // uses the list from the last onPurchasesLoaded, not live state. When it reports a
        // subscription, a toast is shown instead of the purchase flow.
        if (BillingConfig.isSubscribed(purchases)) {
            ToastUtil.show(getSafeActivity(), R.string.already_owned)
            return
        }
        // Errors are reported for this flow the user started, unlike the background query in
        // onResume.
        billingManager?.setReportingErrors(true)
        // 跳转支付页面
        billingManager?.initiatePurchaseFlow(
            BillingConfig.getSkuIdSubsYear(),
            "subs")
    }

    override fun onResume() {
        super.onResume()

        LogUtil.logDebug(logTag, "onResume")

        // The first resume after creation only sets the flag, so purchases are re-queried only on
        // later resumes.
        if (!resumedOnce) {
            resumedOnce = true
            return
        }

        // If not first time, query purchase at onresume
        if (billingManager != null) {
            // Reporting is turned off for this background query, the reverse of the setting
            // startPurchase uses before a user-started flow.
            billingManager?.setReportingErrors(false)
            // 查支付状态
            billingManager!!.queryPurchases()
        }
    }

    /**
     * {@link FuncSubItemView.FuncSubItemViewListener}
     */
    override fun onSubItemClick(subType: Int) {
        startPurchase(subType)
    }

    override fun onSubItemFocus(itemView: FuncSubItemView?, yTop: Int, yBottom: Int) {
        // Scroll so that the bottom of the focused item becomes visible
        mScrollView?.post(object : Runnable{
            override fun run() {
                // The item's bottom edge plus the header height gives how far down the view must
                // reach to show the item fully.
                val totalHeight = itemView!!.bottom + mTopLayout?.height!!

                // If that distance fits within the scroll view's height, no scrolling is needed.
                if (totalHeight <= mScrollView!!.height) {
                    return
                }
                val scrollY = mScrollView!!.scrollY
                val layoutHeight = mScrollView!!.height
                // Example: bottom 900 and header 200 give 1100. With a scroll view height of 800
                // at scrollY 0, 0 + 800 < 1100, so it scrolls to 1100 - 800 + 20 = 320, leaving a
                // 20 px margin below the item.
                if (scrollY + layoutHeight < totalHeight) {
                    mScrollView?.scrollTo(0, totalHeight - mScrollView!!.height + 20)
                }
            }

        })
    }

    /**
     * Hides the header and shows the VIP background. It then recolors the deluxe layout's children
     * and marks every feature item as VIP.
     */
    fun setVipStyle(){
        mTopLayout?.visibility = View.INVISIBLE
        mVipBg?.visibility = View.VISIBLE
        // TextView children get the VIP color as their text color, and all other children get it
        // as their background. With no children the range is empty; a null layout makes the !!
        // throw.
        for (i in 0..mDeluxeLayout?.childCount!! - 1) {
            val child = mDeluxeLayout?.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(ContextCompat.getColor(context!!, R.color.vip_text_color))
            } else if(child is View){
                child.setBackgroundColor(ContextCompat.getColor(context!!, R.color.vip_text_color))
            }
        }
        mSubCharmView?.setVip(true)
        mSubFaceView?.setVip(true)
        mSubLoveView?.setVip(true)
        mSubConstelView?.setVip(true)
        mSubArtistView?.setVip(true)
        mSubBabyfaceView?.setVip(true)
        mSubOlderView?.setVip(true)
        mSubAdsView?.setVip(true)
        mSubNewArtistView?.setVip(true)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
