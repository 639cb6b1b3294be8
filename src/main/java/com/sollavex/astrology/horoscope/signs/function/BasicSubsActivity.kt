/*
 * Base screen for subscription offers. onCreate picks an A/B test group, creates a PurchaseManager
 * that reports back to this activity, and logs a page-show event for that group. Subclasses start
 * a purchase with a sku from getSkuId. The manager's callbacks store loaded purchases, close the
 * screen with RESULT_OK when BillingConfig reports a purchase, and log success or failure per
 * group. The back key and back icon finish without a result, and onDestroy releases the manager.
 */
package com.sollavex.astrology.horoscope.signs.function

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.ab.ABTest
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.billing.BillingConfig
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics

abstract class BasicSubsActivity : BasicActivity(),
    PurchaseManager.PurchaseView {

    companion object

    /**
     * Built from the runtime class, so it holds the concrete subclass's simple name.
     */
    protected val className: String = this::class.java.simpleName

    // ab test
    protected var testGroup: Int = 0
        /**
         * The setter is private and only selectTestGroup assigns it, so the value is 0, 4, 5 or 6.
         */
        private set

    // status
    var status: Int = 0

    private var billingManager: PurchaseManager? = null

    private var purchases: ArrayList<Purchase>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before trackPageShow so the page-show event name matches the group.
        selectTestGroup()

        setupBilling()

        trackPageShow()
    }

    private fun selectTestGroup() {
        // Checked in this order, so a user who is in both group five and group four gets 5.
        if (ABTest.get().isGroupFive) {
            testGroup = 5
        } else if (ABTest.get().isGroupSix) {
            testGroup = 6
        } else if (ABTest.get().isGroupFour) {
            testGroup = 4
        }
    }

    private fun trackPageShow() {
        when (testGroup) {
            1 -> Analytics.getInstance().logEvent("start_testone_show")
            2 -> Analytics.getInstance().logEvent("start_testtwo_show")
            3 -> Analytics.getInstance().logEvent("start_testthree_show")
            4 -> Analytics.getInstance().logEvent("start_testfour_show")
            5 -> Analytics.getInstance().logEvent("start_testfive_show")
            6 -> Analytics.getInstance().logEvent("start_testsix_show")
            else -> Analytics.getInstance().logEvent("start_page_show")
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after the layout is set, so every subscription screen shows the cancel icon as its
        // back button.
        setBackIcon(R.drawable.abc_ic_cancel)
    }

    protected fun setupBilling() {
        billingManager =
            PurchaseManager(this, this)
    }

    protected fun startPurchase(skuId: String) {
        // The click event is logged even when the manager is null and no flow starts.
        billingManager?.initiatePurchaseFlow(skuId, BillingClient.SkuType.SUBS)
        when (testGroup) {
            1 -> Analytics.getInstance().logEvent("start_testone_trialclick")
            2 -> Analytics.getInstance().logEvent("start_testtwo_trialclick")
            3 -> Analytics.getInstance().logEvent("start_testthree_trialclick")
            4 -> Analytics.getInstance().logEvent("start_testfour_trialclick")
            5 -> Analytics.getInstance().logEvent("start_testfive_trialclick")
            6 -> Analytics.getInstance().logEvent("start_testsix_trialclick")
            else -> Analytics.getInstance().logEvent("start_page_trialclick")
        }
    }

    private fun finishIfPurchased() {
        // If no purchase is found, the screen stays open.
        if (BillingConfig.hasPurchase(purchases)) {
            finishWithResult(true)
            return
        }
    }

    override fun onTitlebarClick(view: View): Boolean {
        if (view.id == R.id.iv_back) {
            finishWithResult(false)
        }
        return super.onTitlebarClick(view)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the default back handling never runs.
            finishWithResult(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        if (billingManager != null) {
            billingManager?.destroy()
            // Cleared after destroy, so a later startPurchase does nothing.
            billingManager = null
        }

        super.onDestroy()
    }

    protected fun finishWithResult(success: Boolean) {
        // When success is false, no result is set, so the caller gets the Activity default of
        // RESULT_CANCELED.
        if (success) setResult(Activity.RESULT_OK)
        finish()
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /////// PurchaseView Implementation
    /////////////////////////////////////////////////////////////////////////////////////////

    override fun onSetupFinished() {

    }

    override fun onPurchasesLoaded(purchases: ArrayList<Purchase>?) {
        this.purchases = purchases
        // A user who already has a purchase is sent back as soon as purchases load.
        finishIfPurchased()
    }

    override fun onError(requestCode: Int, resultCode: Int) {
        PurchaseManager.showRequestError(
            this,
            requestCode,
            resultCode
        )
        // In this case the error also counts as a failed purchase, so a buy-fail event is logged.
        if (resultCode == PurchaseManager.setupCode) {
            this.onBuyFinish(null)
        }
    }

    override fun onBuyFinish(purchases: ArrayList<Purchase>?) {
        // A non-empty list counts as success; a null or empty list counts as failure. Failure
        // events are named only for groups 1 to 3, so groups 0, 4, 5 and 6 all log
        // start_page_buyfail.
        if (purchases != null && purchases.size >= 1) {
            when (testGroup) {
                1 -> Analytics.getInstance().logEvent("start_testone_buysuccess")
                2 -> Analytics.getInstance().logEvent("start_testtwo_buysuccess")
                3 -> Analytics.getInstance().logEvent("start_testthree_buysuccess")
                4 -> Analytics.getInstance().logEvent("start_testfour_buysuccess")
                5 -> Analytics.getInstance().logEvent("start_testfive_buysuccess")
                6 -> Analytics.getInstance().logEvent("start_testsix_buysuccess")
                else -> Analytics.getInstance().logEvent("start_page_buysuccess")
            }
        } else {
            when (testGroup) {
                1 -> Analytics.getInstance().logEvent("start_testone_buyfail")
                2 -> Analytics.getInstance().logEvent("start_testtwo_buyfail")
                3 -> Analytics.getInstance().logEvent("start_testthree_buyfail")
                else -> Analytics.getInstance().logEvent("start_page_buyfail")
            }
        }
    }

    protected fun getSkuId(type: Int): String {
        // Only type 3 selects the discounted monthly sku. Types 1 and 2 and every other value give
        // the yearly sku, so getSkuId(0) returns SKU_ID_SUBS_YEAR.
        return when (type) {
            1 -> BillingConfig.SKU_ID_SUBS_YEAR
            2 -> BillingConfig.SKU_ID_SUBS_YEAR
            3 -> BillingConfig.SKU_ID_SUBS_MONTH_DISCOUNT
            else -> BillingConfig.SKU_ID_SUBS_YEAR
        }
    }

}
