/*
 * Shows the result of an artist-likeness match: the user's own photo beside an artist picture
 * fetched by URL, with the similarity score and the artist identifier as the name. onCreate sets
 * the recommendation positions and runs the base class's creation. It then reads the similarity
 * and userId extras in loadIntentExtras, and setupViews uses them, so that order must be kept.
 * initContent only supplies the analytics event names.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.config.ImageUrlConfig
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import kotlin.jvm.JvmField

class FaceArtistResultActivity : BaseFaceResultActivity() {

    /**
     * Holds the launching Intent, but the extras are read through getIntent() again rather than
     * through this field.
     */
    private var intent: Intent? = null

    /**
     * Stays 0f when the extra is absent, which is shown as "0%".
     */
    private var similarity: Float? = 0f

    private var userId: String? = ""

    @BindView(R.id.tv_semblance)
    @JvmField
    var msemblance: TextView? = null

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: AvatarImageView? = null

    @BindView(R.id.iv_avatar_2)
    @JvmField
    var mAvatar2: AvatarImageView? = null

    @BindView(R.id.tv_similar)
    @JvmField
    var mSimilar: TextView? = null

    @BindView(R.id.tv_name)
    @JvmField
    var mName: TextView? = null

    override fun initContent() {
        setAccomplishEventId("artist_clearresult_done")
        setRetestEventId("artist_clearresult_retest")
        setShareEventId("share_artist_click")
        setResultEventId("artist_clearresult_show")
        setSubsEventId("artist_fuzzyresult_getresult")
        setCoverEventId("artist_fuzzyresult_show")
        setSubsSuccessEventId("artist_fuzzyresult_subclick")
        setDialogEventId("artist_fuzzyresult_subshow")
        setBillingSuccessEventId("artist_fuzzyresult_subsuccess")
        setBillingFailEventId("artist_fuzzyresult_subfault")
        setRecommendEventId1("artist_clearresult_leftfunc")
        setRecommendEventId2("artist_clearresult_rightfunc")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_artist_result
    }

    override fun getSubsDialogType(): Int {
        return 6
    }

    /**
     * The recommendation positions are assigned before super.onCreate, so they already hold these
     * values while the base class creates itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setRecommendPosition1(4)
        setRecommendPosition2(6)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        setupViews()
    }

    override fun getPageName(): String? {
        return "artist_clearresult_back"
    }

    fun loadIntentExtras() {
        intent = getIntent()
        if (intent != null) {
            // getFloatExtra returns 0f when the key is missing, and userId becomes null if its
            // extra is absent.
            similarity = getIntent()?.getFloatExtra(getString(R.string.extra_key_similar), 0f)
            userId = getIntent()?.getStringExtra(getString(R.string.extra_key_user_id))
        }
    }

    @SuppressLint("SetTextI18n")
    fun setupViews() {
        // The stroke is 3dp converted to pixels for the current screen, and both pictures are
        // drawn as non-circular.
        mAvatar1?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar1?.setCircle(false)
        mAvatar2?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar2?.setCircle(false)

        // The user's photo is loaded without the memory cache, unlike the artist picture below.
        ImageLoader.loadImageNoMemoryCache(this, mAvatar1, AvatarUtil.getFirstAvatarPath(this))
        // Spaces in userId become '+'. For example, "Ab Cd" gives baseUrl + "Ab+Cd.jpg".
        val url = ImageUrlConfig.baseUrl + userId?.replace(" ", "+") +".jpg"
        ImageLoader.loadImage(this, mAvatar2, url)
        // toInt truncates, so a similarity of 87.9 reads "87%".
        mSimilar?.text = "${similarity?.toInt()}%"
        mName?.text = userId
        msemblance?.text = getString(R.string.semblance) + ":"
    }

}
