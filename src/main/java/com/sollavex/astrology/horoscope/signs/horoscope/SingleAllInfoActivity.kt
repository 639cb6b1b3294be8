/*
 * Shows the zodiac match list for one sign and gender, and hides it behind a subscription cover
 * until a purchase is seen. Launcher.start passes the sign id and gender as extras. onCreate loads
 * the match info from HoroscopeRepository, sorts its entries by match value and binds them to a
 * RecyclerView through HoroscopeMatchAdapter. PurchaseManager callbacks feed handlePurchases,
 * which either clears the cover or sets locked and posts showCover, whose button leads to
 * ToSubsDialog and then the yearly subscription flow. Tapping an entry opens HoroDetailActivity,
 * and a RESULT_OK coming back is passed up and closes this screen.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.android.billingclient.api.Purchase
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.billing.BillingConfig
import com.sollavex.astrology.horoscope.signs.billing.PurchaseManager
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.basic.EventBus
import com.sollavex.astrology.horoscope.signs.data.HoroscopeRepository
import com.sollavex.astrology.horoscope.signs.events.PreloadAdEvent
import com.sollavex.astrology.horoscope.signs.events.ShowAdEvent
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.horoscope.adapter.HoroscopeMatchAdapter
import com.sollavex.astrology.horoscope.signs.horoscope.model.SingleMatchInfo
import com.sollavex.astrology.horoscope.signs.view.SubCoverView
import com.sollavex.astrology.horoscope.signs.view.ToSubsDialog
import java.util.Collections
import kotlin.jvm.JvmField

class SingleAllInfoActivity : BasicActivity(), PurchaseManager.PurchaseView {
	companion object {
		val launcher = Launcher()
		/**
		 * Request code that Launcher uses for startActivityForResult, so the caller can match the
		 * result this screen passes back in onActivityResult.
		 */
		private var requestCode = 98
	}

	@BindView(R.id.cover_layout)
	@JvmField
	var mCoverView: SubCoverView? = null

	@BindView(R.id.blur_view)
	@JvmField
	var mBlurView: View? = null

	@BindView(R.id.single_list_view)
	lateinit var mListView: RecyclerView

	/**
	 * Set only by loadMatchInfo; initAdapter and openMatchDetail dereference it with !!, so they
	 * rely on onCreate having returned early when loading failed.
	 */
	private var singleMatch: SingleMatchInfo? = null
	private var adapter: HoroscopeMatchAdapter? = null
	/**
	 * Stays false until handlePurchases first runs, so that first call builds a new adapter even
	 * though onCreate already built one.
	 */
	private var adapterReady = false
	/**
	 * True while no purchase is known and handed to the adapter's setCoverVisible; it starts
	 * false, so the first adapter shows uncovered results.
	 */
	private var locked = false
	private var subsDialog: ToSubsDialog? = null
	private var handler: Handler? = null
	private var billingManager: PurchaseManager? = null

	private val simpleName = javaClass.simpleName

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_single_detail)
		ButterKnife.bind(this)
		// A missing or empty match list closes the screen before any view is filled.
		if (!loadMatchInfo()) {
			finish()
			return
		}
		initAdapter()
		Analytics.getInstance().logEvent("single_clearresult_show")
		billingManager = PurchaseManager(this, this)

		// Posts PreloadAdEvent on the EventBus once setup succeeds; onDestroy posts ShowAdEvent as
		// its counterpart.
		this.postEvent()
	}

	fun postEvent() {
		EventBus.post(PreloadAdEvent())
	}

	override fun onDestroy() {
		// Drops any pending showCover post so it cannot touch views after the activity is gone.
		this.handler?.removeCallbacksAndMessages(null)
		this.handler = null
		billingManager?.destroy()
		billingManager = null
		EventBus.post(ShowAdEvent())
		super.onDestroy()
	}

	private fun loadMatchInfo(): Boolean {
		// Missing extras fall back to 0 for both the sign id and the gender.
		val id = intent.getIntExtra("horo", 0)
		val gender = intent.getIntExtra("gender", 0)
		val info = HoroscopeRepository.getInstance().getMatchInfo(id) ?: return false
		val datas = info.matchDatas
		if (datas == null || datas.size < 1) {
			return false
		}
		info.gender = gender
		singleMatch = info
		// Sorts in place, highest match first; the repository hands out a new list on each call.
		Collections.sort(datas, MatchScoreComparator)
		return true
	}

	private fun initAdapter() {
		val listener = object : HoroscopeMatchAdapter.OnMatchClickListener {
			override fun onMatchClick(data: SingleMatchInfo.MatchData) {
				openMatchDetail(data)
			}
		}
		this.adapter = HoroscopeMatchAdapter(this, singleMatch!!, listener)
		this.adapter?.setCoverVisible(locked)
		mListView.layoutManager =
				LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		mListView.adapter = adapter
	}

	/**
	 * onError passes null here, so what BillingConfig.hasPurchase returns for null decides whether
	 * a billing error unlocks or locks the list.
	 */
	private fun handlePurchases(list: ArrayList<Purchase>?) {
		if (!this.adapterReady) {
			initAdapter()
			adapterReady = true
		}
		val subcovered = mCoverView
		if (BillingConfig.hasPurchase(list)) {
			if (subcovered != null && subcovered.visibility == View.VISIBLE) {
				subcovered.visibility = View.GONE
			}

			if (subsDialog != null) {
				subsDialog?.dismissDialog()
			}

			this.locked = false
			if (!adapterReady) {
				initAdapter()
				adapterReady = true
			} else {
				this.adapter?.setCoverVisible(locked)
			}
			Analytics.getInstance().logEvent("single_clearresult_show")
		} else {
			// The Handler is created on the first locked result and reused; posting defers
			// showCover until the current callback has returned.
			if (this.handler == null) {
				this.handler = Handler()
			}
			this.locked = true
			this.adapter?.setCoverVisible(locked)
			this.handler?.post { showCover(false) }
		}
	}

	/**
	 * Shows the cover over mBlurView and sets its subscribe listener again on every call;
	 * isFirstRec is handed to SubCoverView.showCover unchanged.
	 */
	private fun showCover(isFirstRec: Boolean) {
		this.mCoverView?.showCover(this.mBlurView, isFirstRec)
		this.mCoverView?.setToSubClickListner(object : SubCoverView.SubClickListener {
			override fun onSubClick() {
				Analytics.getInstance().logEvent("single_fuzzyresult_getresult")
				triggerSubsDialog()
			}
		})
		Analytics.getInstance().logEvent("single_fuzzyresult_show")
	}

	private fun triggerSubsDialog() {
		// Built once and reused, so repeated taps reshow the same dialog; handlePurchases
		// dismisses it once a purchase appears.
		if (subsDialog == null) {
			subsDialog =
					ToSubsDialog(this, 4, object : ToSubsDialog.ResultClickListener {
						override fun onResultClick() {
							triggerSubscribe()
							Analytics.getInstance().logEvent("single_fuzzyresult_subclick")
						}
					})
		}
		subsDialog?.showDialog()
		Analytics.getInstance().logEvent("single_fuzzyresult_subshow")
	}

	private fun triggerSubscribe() {
		// The ?. call skips the purchase flow when billingManager is null; the request is for the
		// yearly subscription SKU with the subs type.
		billingManager?.initiatePurchaseFlow(BillingConfig.getSkuIdSubsYear(), "subs")
	}

	/**
	 * Only logs success or failure by whether the list has entries; unlocking waits for
	 * onPurchasesLoaded.
	 */
	override fun onBuyFinish(list: ArrayList<Purchase>?) {
		if (list != null && !list.isEmpty()) {
			Analytics.getInstance().logEvent("single_fuzzyresult_subsuccess")
		} else {
			Analytics.getInstance().logEvent("single_fuzzyresult_subfault")
		}
	}

	override fun onPurchasesLoaded(list: ArrayList<Purchase>?) {
		handlePurchases(list)
	}

	override fun onError(errorCode: Int, extra: Int) {
		PurchaseManager.showRequestError(this, errorCode, extra)
		// After the error is shown, handlePurchases still runs, so the screen always ends in a
		// locked or unlocked state.
		handlePurchases(null)
	}

	override fun onSetupFinished() {
		return
	}

	private fun openMatchDetail(data: SingleMatchInfo.MatchData) {
		val horoDetail = HoroDetail()
		// Gender 1 puts the main sign in rightSignId and the tapped sign in leftSignId; any other
		// gender swaps the two, and rating always takes the match value.
		if (singleMatch?.gender == 1) {
			horoDetail.rightSignId = singleMatch!!.mainHoro
			horoDetail.leftSignId = data.horoscope
		} else {
			horoDetail.leftSignId = singleMatch!!.mainHoro
			horoDetail.rightSignId = data.horoscope
		}
		horoDetail.rating = data.match

		HoroDetailActivity.start(this, horoDetail, false)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// A RESULT_OK from the detail screen is forwarded unchanged and this screen closes, so the
		// caller sees the same result.
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data)
			finish()
		}

		super.onActivityResult(requestCode, resultCode, data)
	}

	object MatchScoreComparator : Comparator<SingleMatchInfo.MatchData> {
		override fun compare(
			first: SingleMatchInfo.MatchData,
			second: SingleMatchInfo.MatchData
		): Int {
			return compareByMatch(first, second)
		}

		fun compareByMatch(
			first: SingleMatchInfo.MatchData,
			second: SingleMatchInfo.MatchData
		): Int {
			// Sorts in descending order. For match 80 against 60 the difference is positive, which
			// gives -1, so 80 comes first. Equal values keep their order because Collections.sort
			// is stable.
			return if (first.match - second.match < 0) 1 else if (first.match - second.match > 0) -1 else 0
		}
	}

	class Launcher {
		val requestCode: Int
			get() = SingleAllInfoActivity.requestCode

		fun start(activity: Activity, id: Int, gender: Int) {

			val intent = Intent(activity, SingleAllInfoActivity::class.java)
			// Uses the keys horo and gender that loadMatchInfo reads, and starts the screen for a
			// result with request code 98.
			intent.putExtra("horo", id)
			intent.putExtra("gender", gender)
			activity.startActivityForResult(intent, requestCode)
		}
	}
}
