/*
 * Shows the face features as a vertical RecyclerView list and controls whether each one can be
 * opened. An unlocked feature launches at once. A locked one goes through an unlock dialog or a
 * video screen, and a RESULT_OK whose request code is a feature type opens that feature
 * afterwards. When a native ad loads, a placeholder row of type -2 is inserted at position 2;
 * removing that row requests another ad a second later. mData is the same list the adapter reads,
 * so every change to it is followed by a notify call.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.sollavex.astrology.horoscope.signs.MainActivity
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.ads.AdConfig
import com.sollavex.astrology.horoscope.signs.ads.AdListener
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter
import com.sollavex.astrology.horoscope.signs.ads.CachedAd
import com.sollavex.astrology.horoscope.signs.billing.AdGate
import com.sollavex.astrology.horoscope.signs.basic.BasicFragment
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity
import com.sollavex.astrology.horoscope.signs.face.adapter.FaceAdapter
import com.sollavex.astrology.horoscope.signs.face.bean.FaceItem
import com.sollavex.astrology.horoscope.signs.face.decoration.FaceDecoration
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.util.DurationUtils
import com.sollavex.astrology.horoscope.signs.view.SubsOrVideoDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FaceFragment : BasicFragment() , FaceAdapter.OnItemClickListener, FaceAdapter.OnItemRemoveListener{

    /**
     * Assigned only in setupList, so calling removeAdAndUnlockItems, unlockAllItems or openFeature
     * before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FaceAdapter
    /**
     * Feature rows use types 0 to 6, the trailing filler row uses -1, and the ad placeholder uses
     * -2.
     */
    private val mData = ArrayList<FaceItem>()
    /**
     * Holds the most recent ad reload timer so that onDestroy can dispose it.
     */
    private var adReloadTimer: Disposable? = null
    /**
     * Returns the live list itself, so callers see, and can change, what the adapter shows.
     */
    fun getItems(): ArrayList<FaceItem> {
        return mData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_face, container, false)
        // Binding has to happen before setupList, which reads mFaceRecycler.
        ButterKnife.bind(this, v)
        setupList()
        return v
    }

    fun setupList() {
        mFaceRecycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The list is shown in this order, not by type. The -1 entry at the end has no image or
        // title. The list outlives a recreated view, so it is filled afresh each time.
        mData.clear()
        mData.addAll(arrayOf(
                FaceItem(6, R.drawable.bg_face_artist_new, getString(R.string.face_artist_new), getString(R.string.lock_face_artist_new), false),
                FaceItem(5, R.drawable.bg_face_older, getString(R.string.face_older), getString(R.string.lock_face_older), false, true),
                FaceItem(4, R.drawable.bg_baby_face, getString(R.string.baby_face), getString(R.string.lock_face_baby_prediction), false, true),
                FaceItem(3, R.drawable.bg_dead_ringer, getString(R.string.beauty_artist), getString(R.string.lock_face_celebrity_similarity), false, true),
                FaceItem(0, R.drawable.bg_facial_analysis, getString(R.string.beauty_analysis), getString(R.string.lock_face_beauty_analysis)),
                FaceItem(1, R.drawable.bg_beauty_competition, getString(R.string.beauty_duel), getString(R.string.lock_face_beauty_duel), true),
                FaceItem(2, R.drawable.bg_beauty_similarity, getString(R.string.beauty_similarity), getString(R.string.lock_face_beauty_similarity), false),
                FaceItem(-1, 0, "")))
        // Throws if the fragment is not attached to a context.
        val ctx = context!!
        mAdapter = FaceAdapter(ctx, mData, this, this)
        mFaceRecycler?.adapter = mAdapter
        mFaceRecycler?.addItemDecoration(FaceDecoration())

        // Runs after the list is filled, so an ad that loads can be placed at index 2 between
        // feature rows.
        loadNativeAd()
    }

    @BindView(R.id.rv_face)
    @JvmField
    var mFaceRecycler: RecyclerView? = null

    /**
     * Removes the ad row only when it is still at index 2. For example, seven features, the filler
     * row and the ad give nine rows, and eight remain afterwards. Locks are then cleared.
     */
    fun removeAdAndUnlockItems() {
        if (mData.size > 2) {
            val item = mData[2]
            // the ad item sits at position 2
            if (-2 == item.type) {
                mData.remove(item)
            }
        }
        unlockAllItems()
    }

    /**
     * Only clears locks, for the types DurationUtils reports as unlocked; it never sets a lock
     * again. A full refresh follows because any number of rows may change.
     */
    fun unlockAllItems() {
        for (faceItem in mData) {
            if (DurationUtils.isUnlocked(faceItem.type)) {
                faceItem.isLock = false
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the lock on the first row of the given type and refreshes that row. It then logs the
     * click and picks clickType: 2 for types 1, 2 and 4, and 1 otherwise. After 200 ms it launches
     * the feature. Type 6 opens the artist selection screen and every other type opens the camera,
     * both with REQUEST_CODE. For example, type 4 opens the camera with clickType 2.
     */
    fun openFeature(type: Int) {
        for (faceItem in mData) {
            if (faceItem.type == type) {
                faceItem.isLock = false
                break
            }
        }

        val index = mData.indexOfFirst { it.type == type }
        if (index != -1) {
            mAdapter.notifyItemChanged(index)
            var clickType = 1
            when (type) {
                0 -> {
                    clickType = 1
                    Analytics.getInstance().logEvent("face_analysis_click")
                }
                1 -> {
                    clickType = 2
                    Analytics.getInstance().logEvent("face_duel_click")
                }
                2 -> {
                    clickType = 2
                    Analytics.getInstance().logEvent("face_similarity_click")
                }
                3 -> {
                    clickType = 1
                    Analytics.getInstance().logEvent("face_artist_click")
                }
                4 -> {
                    clickType = 2
                    Analytics.getInstance().logEvent("face_baby_click")
                }
                5 -> {
                    clickType = 1
                    Analytics.getInstance().logEvent("face_older_click")
                }

                6 -> {
                    clickType = 1
                    Analytics.getInstance().logEvent("face_artist2_click")
                }
            }

            // The timer runs on the io scheduler and is observed on the main thread, so the launch
            // happens there.
            Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Nothing opens if the fragment detached during the delay.
                    val activity = getSafeActivity() ?: return@subscribe
                    if (type == 6) {
                        FaceArtistSelectActivity.start(activity, type, clickType, REQUEST_CODE)
                    } else {
                        CameraActivity.startCamera(activity, type, clickType, REQUEST_CODE)
                    }
                }
        }
    }

    /**
     * Uses the same clickType rule as openFeature: types 1, 2 and 4 give 2, and the rest keep 1.
     * An unlocked item launches directly. A locked item leads to the unlock dialog or the video
     * screen, and only when an unlock video ad id is configured. Otherwise a click on a locked
     * item only logs the event.
     */
    override fun onItemClick(view: View, item: FaceItem, position: Int) {
        var clickType = 1
        when (item.type) {
            0 -> Analytics.getInstance().logEvent("face_analysis_click")
            1 -> {
                clickType = 2
                Analytics.getInstance().logEvent("face_duel_click")
            }
            2 -> {
                clickType = 2
                Analytics.getInstance().logEvent("face_similarity_click")
            }
            3 -> Analytics.getInstance().logEvent("face_artist_click")
            4 -> {
                clickType = 2
                Analytics.getInstance().logEvent("face_baby_click")
            }
            5 -> {
                Analytics.getInstance().logEvent("face_older_click")
            }
            6 -> {
                Analytics.getInstance().logEvent("face_artist2_click")
            }
        }
        if (DurationUtils.isUnlocked(item.type)) {
            if (6 == item.type) {
                val activity = getSafeActivity()!!
                FaceArtistSelectActivity.start(activity, item.type, clickType, REQUEST_CODE)
            } else {
                CameraActivity.startCamera(activity, item.type, clickType, REQUEST_CODE)
            }
        } else if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId)) {
            // When the dialog is not due, the video screen opens directly without the choice.
            if (DurationUtils.shouldShowUnlockDialog()) {
                SubsOrVideoDialog(activity, item.type, object : SubsOrVideoDialog.UnlockListener {
                    // Unlocking everything only leads somewhere when the host is MainActivity,
                    // which shows its subscription screen.
                    override fun onUnlockAll() {
                        getSafeActivity()?.let {
                            if (it is MainActivity) {
                                it.showSubscription()
                            }
                        }
                    }

                    override fun onUnlockFeature() {
                        VideoActivity.start(this@FaceFragment, item.type)
                    }
                }).showDialog()
            } else {
                VideoActivity.start(this, item.type)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // the request code carries the type of the feature to open
        when (requestCode) {
            // Type 0 and REQUEST_CODE (104) are not listed here, so results from those requests
            // open nothing.
            1, 2, 3, 4, 5, 6 -> {
                openFeature(requestCode)
            }
        }
    }

    override fun onItemRemoved(position: Int) {
        // The next ad is requested one second after a row is removed, and it is handled on the
        // main thread; onDestroy disposes a pending request.
        adReloadTimer = Observable.timer(1, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                loadNativeAd()
            }
    }

    /**
     * Requests the native ad. When it loads and the list already holds a -2 row, nothing changes,
     * so repeated loads never add a second ad row. Otherwise, unless ads are blocked, a -2
     * placeholder is inserted at index 2, which shifts every later row down by one. The
     * placeholder row does not keep the loaded ad.
     */
    fun loadNativeAd() {
        AdPresenter.getInstance().requestAd("15669_98871", "15669_98871", object : AdListener {
            override fun onLoaded(cachedAd: CachedAd?) {
                for (item in mData) {
                    if (item.type == -2) {
                        LogUtil.logDebug(logTag, "onAdLoaded: return $cachedAd")
                        return
                    }
                }
                // At least two rows are required so that index 2 is a valid insert position. With
                // exactly two rows the ad is appended at the end.
                if (!AdGate.isAdBlocked() && mData.size >= 2) {
                    val item = FaceItem(-2)
                    mData.add(2, item)
                    mFaceRecycler?.adapter?.notifyDataSetChanged()
                }
            }

            override fun onImpression() {

            }

            override fun onError(s: String?) {

            }

            override fun onClicked() {

            }

            override fun onClosed() {

            }

            override fun onRewarded() {

            }

        }, 1)
    }

    /**
     * Disposes any pending reload and releases the ad for the same unit id that loadNativeAd
     * requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        adReloadTimer?.dispose()
        AdPresenter.getInstance().destroyAd("15669_98871")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Request code for direct launches of the artist selection and camera screens. It lies
         * outside 1 to 6, so onActivityResult ignores its results.
         */
        private val REQUEST_CODE = 104
    }
}
