/*
 * Lets the user pick one artist from a three-column grid, previews the pick, and on Next opens the
 * camera with the face type and number this screen was launched with. The list starts from the
 * contents ArtistImages already holds and is fetched asynchronously only when that is empty. The
 * adapter shares the same list, so a data-change notice is enough to show new items. The chosen
 * artist lives in ArtistImages as shared state: it is set on selection and read when Next is
 * tapped. A successful camera result either closes this screen or clears the selection for another
 * try.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity
import com.sollavex.astrology.horoscope.signs.face.adapter.ArtistSelectAdapter
import com.sollavex.astrology.horoscope.signs.face.analysis.ArtistImages
import com.sollavex.astrology.horoscope.signs.face.decoration.SelectAritistDecoration
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import com.sollavex.face_plus.bean.Content
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class FaceArtistSelectActivity : BasicActivity(), View.OnClickListener, ArtistSelectAdapter.ItemSelectListener {
    companion object {
        @JvmStatic
        fun start(activity: Activity, faceType: Int, faceNumber: Int, requestCode: Int) {
            val intent = Intent(activity, FaceArtistSelectActivity::class.java)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_type), faceType)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_number), faceNumber)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var faceType = 0
    private var faceNumber = 0

    private val CLASS_NAME = javaClass.simpleName

    /**
     * Shared by the grid layout manager and the item decoration, so the spacing matches the number
     * of columns.
     */
    private val columnCount = 3

    // Selection
    @BindView(R.id.iv_pic)
    @JvmField
    var mIvPic: ImageView? = null
    @BindView(R.id.tv_select_name)
    @JvmField
    var mSelectName: TextView? = null
    @BindView(R.id.tv_next)
    @JvmField
    var mTvNext: TextView? = null

    // RecyclerView
    @BindView(R.id.rv_artist_images)
    @JvmField
    var mRvArtistImages: RecyclerView? = null
    /**
     * Filled at construction by init from ArtistImages.artistContents. The adapter keeps this
     * same instance.
     */
    val artistImages = ArrayList<Content>()

    init {
        artistImages.addAll(ArtistImages.artistContents)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound before the calls below touch mRvArtistImages and mTvNext.
        setContentView(R.layout.activity_face_artist_select)
        ButterKnife.bind(this)

        parseIntent()
        initArtistList()
        initNextButton()

        // Runs after the adapter is attached, so the load callback has an adapter to notify.
        loadArtistImages()
        Analytics.getInstance().logEvent("artist2_page_show")
    }

    private fun loadArtistImages() {
        // A non-empty list means contents were already available, and no fetch is made.
        if (artistImages.isEmpty()) {
            ArtistImages.getArtistImages(object :
                    ArtistImages.ArtistImagesCallback {
                override fun onContentsLoaded(list: List<Content>) {
                    artistImages.addAll(list)
                    mRvArtistImages?.adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    private fun parseIntent() {
        val intent: Intent? = intent
        if (intent != null) {
            // Missing extras give face type 0 and face number 1.
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0)
            faceNumber = intent.getIntExtra(getString(R.string.extra_key_face_number), 1)
        }
    }

    private fun initArtistList() {
        mRvArtistImages?.layoutManager = GridLayoutManager(this, columnCount)
        mRvArtistImages?.addItemDecoration(SelectAritistDecoration(columnCount))
        mRvArtistImages?.adapter = ArtistSelectAdapter(this, artistImages, this)
    }

    private fun initNextButton() {
        mTvNext?.setOnClickListener(this)
    }

    /**
     * Next is enabled only once an artist is picked. The shared current content set here is what
     * onClick later reads for logging.
     */
    override fun onItemSelected(view: View, position: Int, content: Content) {
        ArtistImages.currentContent = content
        mTvNext?.isEnabled = true
        ImageLoader.loadRoundedImage(this, mIvPic, content.imageUrl,
                MachineUtil.dpToPx(5f), MachineUtil.dpToPx(2f), Color.parseColor("#F25049AA"))
        mSelectName?.text = content.name
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_next) {
            // The camera's outcome comes back to onActivityResult under request code 104.
            CameraActivity.startCamera(this, faceType, faceNumber, 104)
            // This can be null after resetSelection, and the event then logs a null name.
            val content = ArtistImages.currentContent
            Analytics.getInstance().logEvent(
                    "artist2_page_next",
                    AnalyticsParam("artist2_page_next", content?.name)
            )
        }
    }

    /**
     * Clears the shared current content and the preview, disables Next, and removes the grid
     * highlight.
     */
    private fun resetSelection() {
        ArtistImages.currentContent = null
        mTvNext?.isEnabled = false
        mIvPic?.setImageResource(R.drawable.bg_choose_pic)
        mSelectName?.text = getString(R.string.choose_pic_to_match_artist)
        (mRvArtistImages?.adapter as ArtistSelectAdapter).clearSelection()
    }

    /**
     * Only the grid highlight is cleared here. The shared content, the preview and the enabled
     * Next button stay as they were.
     */
    override fun onPause() {
        super.onPause()
        (mRvArtistImages?.adapter as ArtistSelectAdapter).clearSelection()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any RESULT_OK result is handled. Other result codes leave
        // the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // A true close flag ends this screen. An OK result without the flag resets the
            // selection instead.
            if (data != null && data.getBooleanExtra(getString(R.string.extra_key_close_artist_select), false)) {
                finish()
            } else {
                resetSelection()
            }
        }
    }
}
