/*
 * Wraps a Play Billing client for one activity. Construction connects, then queries in-app and
 * subscription purchases, keeps those that pass signature checks in a shared list, and reports
 * results to an optional, weakly held PurchaseView. Purchases and queries go through runWhenReady,
 * which runs the task at once after a successful setup and otherwise starts a new connection
 * first; a disconnect clears the setup flag. When an anchor view is given, a SubCoverView over the
 * activity content is hidden or shown by updateCover from the verified list, and tapping it offers
 * a yearly subscription. Calling destroy ends the connection when the client is ready.
 */
package com.sollavex.astrology.horoscope.signs.billing

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.sollavex.astrology.horoscope.signs.LeApplication
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.ActivityUtils
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil
import com.sollavex.astrology.horoscope.signs.view.SubCoverView
import com.sollavex.astrology.horoscope.signs.view.ToSubsDialog
import java.io.IOException
import java.lang.ref.WeakReference

class PurchaseManager @JvmOverloads constructor(activity: Activity, listener: PurchaseView?, private var reportingErrors: Boolean = true, private var anchorView: View? = null) : PurchasesUpdatedListener {

    /**
     * Held weakly so the manager never keeps a finished activity alive. The activity getter also
     * returns null once ActivityUtils.isActivityAlive rejects it.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Null when no listener was passed; the getter also yields null once the referent has been
     * collected, so every callback site uses a safe call.
     */
    private var listenerRef: WeakReference<PurchaseView>? = null
    private var billingClient: BillingClient? = null
    /**
     * Set true only inside a successful setup callback and false on disconnect; a failed setup
     * leaves it unchanged.
     */
    private var setupFinished: Boolean = false
    private var subsDialog: ToSubsDialog? = null

    /**
     * Created only by showCoverView, so it stays null when there is no anchor view or the activity
     * is already gone at construction.
     */
    private var coverView: SubCoverView? = null

    /**
     * Shared verified list: verifyPurchase appends to it, processInventoryResult clears and
     * refills it, and the same instance is handed to AdGate, the listener and
     * BillingConfig.hasValidPurchase.
     */
    private val purchases = ArrayList<Purchase>()


    /** Response code of the last setup attempt */
    private var lastSetupCode = -1

    /**
     * requestCode in onError tells which operation failed: SETUP_REQUEST_CODE (0),
     * QUERY_REQUEST_CODE (1) or PURCHASE_REQUEST_CODE (3).
     */
    interface PurchaseView {

        fun onPurchasesLoaded(purchases: ArrayList<Purchase>?)

        fun onBuyFinish(purchases: ArrayList<Purchase>?)

        fun onError(responseCode: Int, requestCode: Int)

        fun onSetupFinished()
    }

    /**
     * The cover is shown before connecting, so it is already on screen while billing is
     * unavailable. Setup runs under SETUP_REQUEST_CODE, so a failed connection reports
     * onError(code, 0). On success queryPurchases runs immediately, because setupFinished is
     * already true, and onSetupFinished follows it.
     */
    init {
        LogUtil.logDebug(TAG, "Creating Billing client.")
        if (anchorView != null) {
            showCoverView()
        }
        if (listener == null) {
            LogUtil.logDebug(TAG, "BillingUpdatesListener is null")
        }
        listenerRef = if (listener == null) null else WeakReference(listener)
        // Built on the application instance rather than the activity, with this manager receiving
        // purchase updates; the !! throws if LeApplication has no instance yet.
        billingClient = BillingClient.newBuilder(LeApplication.getInstance()!!).setListener(this).build()
        LogUtil.logDebug(TAG, "Starting setup.")
        connectThen(Runnable {
            LogUtil.logDebug(TAG, "Setup successful. Querying inventory.")
            queryPurchases()
            val listener = billingUpdatesListener
            listener?.onSetupFinished()
        }, SETUP_REQUEST_CODE)
    }

    /**
     * Receives the outcome of launchBillingFlow. On OK each returned purchase is signature-checked
     * (passing ones are appended to purchases), then AdGate and onPurchasesLoaded get the whole
     * shared list. A user cancel is only logged, and any other code goes to onError with
     * PURCHASE_REQUEST_CODE when reporting is on. The purchases!! throws if OK arrives with a null
     * list.
     */
    override fun onPurchasesUpdated(@BillingClient.BillingResponse resultCode: Int, purchases: List<Purchase>?) {
        if (resultCode == BillingClient.BillingResponse.OK) {
            val filteredPurchases = ArrayList<Purchase>()
            for (purchase in purchases!!) {
                if (verifyPurchase(purchase)) {
                    filteredPurchases.add(purchase)
                }
            }

            val listener = billingUpdatesListener
            AdGate.updateVerifiedPurchases(this.purchases)
            listener?.onPurchasesLoaded(this.purchases)
            updateCover()

        } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
            LogUtil.logInfo(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
        } else {
            if (reportingErrors) {
                val listener = billingUpdatesListener
                listener?.onError(resultCode, PURCHASE_REQUEST_CODE)
            }
        }
        // Runs for every result code, cancel included. onBuyFinish gets a copy of the raw list
        // from Play, which may include purchases that failed verification.
        if (purchases == null) {
            val listener = billingUpdatesListener
            listener?.onBuyFinish(null)
        } else {
            val listener = billingUpdatesListener
            listener?.onBuyFinish(ArrayList(purchases))
        }
        updateCover()
    }

    /**
     * Start a purchase or subscription replace flow
     *
     * @param oldSkus the SKU that the user is currently subscribed to.
     * If non-null, this is a subscription upgrade/downgrade.
     */
    @JvmOverloads
    fun initiatePurchaseFlow(skuId: String, @BillingClient.SkuType billingType: String, oldSkus: String? = null) {
        // Forced on here, so a purchase failure is always reported even if
        // setReportingErrors(false) was called earlier.
        reportingErrors = true
        val activity = activity
        // With no live activity the flow is abandoned with no listener callback.
        if (activity == null) {
            LogUtil.logWarn(TAG, "initiatePurchaseFlow: activity is null")
            return
        }
        // The activity is captured now, but the flow may start only after a reconnect. The launch
        // result code is not checked; the outcome arrives through onPurchasesUpdated.
        runWhenReady(Runnable {
            LogUtil.logDebug(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null))
            val purchaseParams = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).setOldSku(oldSkus).build()
            billingClient?.launchBillingFlow(activity, purchaseParams)
        }, PURCHASE_REQUEST_CODE)
    }

    /**
     * Returns the activity only while ActivityUtils.isActivityAlive accepts it, so a finishing
     * activity reads as null.
     */
    private val activity: Activity?
        get() {
            val activity = activityRef.get()
            return if (ActivityUtils.isActivityAlive(activity)) {
                activity
            } else {
                null
            }
        }

    private val billingUpdatesListener: PurchaseView?
        get() {
            // Logs true when no listener was ever registered, not when the weak referent was
            // cleared.
            LogUtil.logDebug(TAG, "getBillingUpdatesListener:" + (if (listenerRef == null) true else false))
            return listenerRef?.get()
        }

    /**
     * The connection is ended, and the client dropped, only when the client reports ready;
     * otherwise billingClient stays set.
     */
    fun destroy() {
        LogUtil.logDebug(TAG, "Destroying the manager.")

        if (billingClient != null && billingClient!!.isReady) {
            billingClient!!.endConnection()
            billingClient = null
        }
    }

    /**
     * Besides returning the check result, appends a passing purchase to purchases, so callers that
     * call it repeatedly without clearing the list see the same purchase more than once.
     */
    private fun verifyPurchase(purchase: Purchase): Boolean {
        LogUtil.logDebug(TAG, "signedData:" + purchase.originalJson + "\nsignature:" + purchase.signature)
        val signedData = purchase.originalJson
        val signature = purchase.signature
        if (!verifySignature(signedData, signature)) {
            LogUtil.logInfo(TAG, "Got a purchase: $purchase; but signature is bad. Skipping...")
            return false
        }
        LogUtil.logDebug(TAG, "Got a verified purchase: $purchase")

        purchases.add(purchase)
        return true
    }

    /**
     * On a bad result or a missing client, onError gets QUERY_REQUEST_CODE when reporting is on.
     * The listener and cover then still receive the previous list unchanged. On success the list
     * is rebuilt from scratch before being published.
     */
    private fun processInventoryResult(result: Purchase.PurchasesResult) {
        if (billingClient == null || result.responseCode != BillingClient.BillingResponse.OK) {
            LogUtil.logWarn(TAG, "Billing client was null or result code (" + result.responseCode
                    + ") was bad - quitting")
            if (reportingErrors) {
                val listener = billingUpdatesListener
                listener?.onError(result.responseCode, QUERY_REQUEST_CODE)
            }
            //不管如何，都会调用回调
            val listener = billingUpdatesListener
            listener?.onPurchasesLoaded(purchases)
            updateCover()
            return
        }

        LogUtil.logDebug(TAG, "Query inventory was successful.")

        // Get the purchase list and verify the purchase.
        purchases.clear()
        // A null purchasesList leaves purchases empty after the clear, so AdGate and the listener
        // receive an empty list and the cover is shown.
        var allPurchases: List<Purchase>? = null
        if (result.purchasesList != null) {
            allPurchases = result.purchasesList
            for (r in allPurchases!!) {
                verifyPurchase(r)
            }
        }

        if (billingUpdatesListener == null) {
            LogUtil.logDebug(TAG, "BillingUpdatesListener is null")
        }

        AdGate.updateVerifiedPurchases(purchases)
        val listener = billingUpdatesListener
        listener?.onPurchasesLoaded(purchases)
        updateCover()

    }

    /**
     * Checks if subscriptions are supported for current client
     * [BillingClient.FeatureType.SUBSCRIPTIONS]
     *
     * @return true if subscriptions are supported.
     */
    fun areSubscriptionsSupported(): Boolean {
        // Null only when billingClient is null, for example after destroy; the method returns true
        // solely for an OK response.
        val responseCode = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (responseCode == null || responseCode != BillingClient.BillingResponse.OK) {
            LogUtil.logWarn(TAG, "areSubscriptionsSupported() got an error response: $responseCode")
        }
        return responseCode != null && responseCode == BillingClient.BillingResponse.OK
    }

    fun setReportingErrors(reportingErrors: Boolean) {
        this.reportingErrors = reportingErrors
    }

    fun isReportingErrors(): Boolean {
        return reportingErrors
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    fun queryPurchases() {
        // Both queries run synchronously inside the task. If SUBS is supported and returns OK, its
        // purchases are appended into the INAPP result's list, so one result carries both. For
        // example, 1 in-app plus 2 subscriptions reach processInventoryResult as 3, judged by the
        // INAPP response code alone. If SUBS fails, only in-app purchases are processed.
        runWhenReady(Runnable {
            val startTime = System.currentTimeMillis()
            var purchasesList: Purchase.PurchasesResult? = billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
            LogUtil.logInfo(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms")
            // If there are subscriptions supported, we add subscription rows as well
            if (areSubscriptionsSupported()) {
                val subscriptionResult = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
                LogUtil.logInfo(TAG, "Querying purchases and subscriptions elapsed time: "
                        + (System.currentTimeMillis() - startTime) + "ms")
                LogUtil.logInfo(TAG, "Querying subscriptions result code: "
                        + subscriptionResult?.responseCode
                        + " res: " + subscriptionResult?.purchasesList?.size)

                if (subscriptionResult?.responseCode == BillingClient.BillingResponse.OK) {
                    // The subscription list is asserted non-null whenever its response is OK.
                    purchasesList?.purchasesList?.addAll(subscriptionResult.purchasesList!!)
                } else {
                    LogUtil.logError(TAG, "Got an error response trying to query subscription purchases")
                }
            } else if (purchasesList?.responseCode == BillingClient.BillingResponse.OK) {
                LogUtil.logInfo(TAG, "Skipped subscription purchases query since they are not supported")
            } else {
                LogUtil.logWarn(TAG, "queryPurchases() got an error response code: " + purchasesList?.responseCode)
            }
            processInventoryResult(purchasesList!!)

        }, QUERY_REQUEST_CODE)
    }

    /**
     * Start a connection to Google billing and run the given task once it is established
     *
     * @param executeOnSuccess     Task to be run on a successful connection to Google billing
     * @param requestCode Request code reported with a setup error
     */
    fun connectThen(executeOnSuccess: Runnable, requestCode: Int) {
        // Does nothing when billingClient is null, so the task never runs and no error is
        // reported. Each call starts a fresh connection attempt, even if one is already open or
        // pending.
        if (billingClient != null) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(@BillingClient.BillingResponse responseCode: Int) {
                    LogUtil.logDebug(TAG, "Setup finished. Response code: $responseCode")
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        // Set before the task runs, so runWhenReady calls inside it, such as
                        // queryPurchases from init, execute at once instead of reconnecting.
                        setupFinished = true
                        executeOnSuccess.run()
                    } else {
                        if (isReportingErrors()) {
                            val listener = billingUpdatesListener
                            listener?.onError(responseCode, requestCode)
                        }
                        // The cover is re-evaluated from the current list, so without a connection
                        // it stays visible unless an earlier load found a valid purchase.
                        updateCover()
                    }
                    // Recorded after the task runs, for both success and failure.
                    lastSetupCode = responseCode
                }

                // Clearing the flag makes the next runWhenReady reconnect before running its task.
                override fun onBillingServiceDisconnected() {
                    setupFinished = false
                }
            })
        }
    }

    /**
     * requestCode is used only when a reconnect is needed, to label a setup failure with the
     * operation that triggered it.
     */
    private fun runWhenReady(command: Runnable, requestCode: Int) {
        if (setupFinished) {
            command.run()
        } else {
            connectThen(command, requestCode)
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun verifySignature(signedData: String, signature: String): Boolean {
        // An IOException from the verifier counts as an invalid signature, so the purchase is
        // dropped from the verified list.
        return try {
            SignatureVerifier.verifyPurchase(BASE64_PUBLIC_KEY, signedData, signature)
        } catch (e: IOException) {
            LogUtil.logError(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }
    }

    /**
     * Returns silently when there is no anchor or the activity is gone. Otherwise the cover fills
     * the content frame; the cast throws if android.R.id.content is not a FrameLayout.
     */
    private fun showCoverView() {
        if (anchorView == null)
            return

        if (activityRef.get() == null)
            return

        coverView = SubCoverView(activityRef.get()!!)
        coverView!!.setId(R.id.cover_layout)
        coverView!!.setToSubClickListner(object : SubCoverView.SubClickListener {
            override fun onSubClick() {
                showSubscriptionDialog()
            }
        })
        val parent = activityRef.get()!!.findViewById<View>(android.R.id.content) as FrameLayout

        val location = IntArray(2)
        // The anchor's on-screen coordinates are copied into the cover's left and top before it is
        // added.
        anchorView!!.getLocationOnScreen(location)
        coverView!!.setLeft(location[0])
        coverView!!.setTop(location[1])

        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        coverView!!.layoutParams = layoutParams
        parent.addView(coverView)
        coverView!!.visibility = View.VISIBLE
    }


    fun getCoverView(): SubCoverView? {
        return coverView
    }

    /**
     * Hidden state: a valid purchase in the verified list hides the cover and dismisses any
     * subscription dialog. Otherwise the cover is shown over the anchor, and the same call is
     * repeated inside anchorView.post so it runs again on a later UI-thread pass.
     */
    private fun updateCover() {
        if (anchorView == null)
            return
        if (BillingConfig.hasValidPurchase(purchases)) {

            if (coverView != null && coverView!!.visibility == View.VISIBLE) {
                coverView!!.visibility = View.GONE
            }

            if (subsDialog != null)
                subsDialog!!.dismissDialog()
        } else {
            coverView?.visibility = View.VISIBLE
            coverView?.showCover(anchorView, true)
            coverView?.setToSubClickListner { showSubscriptionDialog() }
            anchorView!!.post {
                getCoverView()?.showCover(anchorView, true)
                getCoverView()?.setToSubClickListner { showSubscriptionDialog() }
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored reference. Confirming starts a SUBS
     * purchase for the yearly SKU from BillingConfig, and updateCover dismisses the dialog once a
     * valid purchase is loaded.
     */
    private fun showSubscriptionDialog() {
        subsDialog = ToSubsDialog(activityRef.get(), 1, object : ToSubsDialog.ResultClickListener {
            override fun onResultClick() {
                val subSku = BillingConfig.getSkuIdSubsYear()
                initiatePurchaseFlow(subSku, BillingClient.SkuType.SUBS)
            }
        })
        subsDialog!!.showDialog()
    }


    /**
     * The request codes label which operation an onError belongs to. purchaseCode and setupCode
     * let callers compare against that requestCode.
     */
    companion object {

        private val TAG = "BillingManager"

        private val BASE64_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
        private var QUERY_REQUEST_CODE = 1
        private val REQUEST_CODE_TWO = 2
        private var PURCHASE_REQUEST_CODE = 3
        private val REQUEST_CODE_FOUR = 4
        private val REQUEST_CODE_FIVE = 5
        private val SETUP_REQUEST_CODE = 0

        val purchaseCode: Int
            get() {
                return PURCHASE_REQUEST_CODE
            }

        val setupCode: Int
            get() {
                return SETUP_REQUEST_CODE
            }

        /**
         * Maps a response code to a toast message. Disconnection, unavailable service, ERROR and
         * DEVELOPER_ERROR give request_error, and BILLING_UNAVAILABLE gives
         * google_play_no_support; any other code, or a null context, leaves the message null.
         */
        @JvmStatic
        fun showRequestError(context: Activity?, responseCode: Int, requestCode: Int) {
            var msg: CharSequence? = null

            LogUtil.logDebug(TAG, "requestError  billingResponseCode:$responseCode")

            when (responseCode) {
                BillingClient.BillingResponse.SERVICE_DISCONNECTED,
                BillingClient.BillingResponse.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponse.ERROR ->
                    msg = if (context != null) context.resources.getString(R.string.request_error) else null
                BillingClient.BillingResponse.BILLING_UNAVAILABLE ->
                    msg = if (context != null) context.resources.getString(R.string.google_play_no_support) else null
                BillingClient.BillingResponse.DEVELOPER_ERROR ->
                    msg = if (context != null) context.resources.getString(R.string.request_error) else null
            }
            // A setup failure with no mapped message still shows the connection-failure toast. Any
            // other request with no message, such as a code outside those listed, shows nothing.
            if (requestCode == setupCode && TextUtils.isEmpty(msg)) {
                ToastUtil.show(context, R.string.connnet_billing_server_fail)
            } else if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(context, msg)
            }
        }
    }
}
