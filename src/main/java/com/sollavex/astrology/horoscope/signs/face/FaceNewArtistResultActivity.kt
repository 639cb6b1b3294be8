/*
 * Shows the artist look-alike result: the current artist's image and name from
 * ArtistImages.currentContent beside the user's first avatar, with a whole-number similarity
 * percentage taken from the launching intent. onCreate sets both recommend positions before
 * calling super.onCreate, so they are in place while the base class's onCreate runs. It reads
 * extras and fills the bound views only after that call returns.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.face.analysis.ArtistImages
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import kotlin.jvm.JvmField

class FaceNewArtistResultActivity : BaseFaceResultActivity() {
    private var launchIntent: Intent? = null

    /**
     * Stays 0.0 when the extra is absent, because getDoubleExtra is given 0.0 as its default, so
     * the screen then shows "0%".
     */
    private var similarity: Double? = 0.0

    @BindView(R.id.tv_name)
    @JvmField
    var mName: TextView? = null

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: AvatarImageView? = null

    @BindView(R.id.iv_avatar_2)
    @JvmField
    var mAvatar2: AvatarImageView? = null

    @BindView(R.id.tv_similar)
    @JvmField
    var mSimilar: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_new_artist_result
    }

    override fun getSubsDialogType(): Int {
        return 9
    }

    override fun initContent() {
        setRetestEventId("artist2_clearresult_retest")
        setResultEventId("artist2_clearresult_show")
        setRecommendEventId1("artist2_clearresult_leftfunc")
        setRecommendEventId2("artist2_clearresult_rightfunc")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setRecommendPosition1(4)
        setRecommendPosition2(100)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        bindResultViews()
    }

    fun loadIntentExtras() {
        launchIntent = intent
        if (launchIntent != null) {
            similarity = intent?.getDoubleExtra(getString(R.string.extra_key_similar), 0.0)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindResultViews() {
        // Both avatars get a 3dp stroke and are drawn non-circular, unlike the circular avatars of
        // the other result screens.
        mAvatar1?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar1?.setCircle(false)
        mAvatar2?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar2?.setCircle(false)
        ImageLoader.loadImage(this, mAvatar1, ArtistImages.currentContent?.imageUrl)
        ImageLoader.loadImageNoMemoryCache(this, mAvatar2, AvatarUtil.getFirstAvatarPath(this))
        // toInt truncates rather than rounds, so a similarity of 87.9 displays as "87%".
        mSimilar?.text = "${similarity?.toInt()}%"
        // If currentContent is null the name text is set to null and the label shows nothing.
        mName?.text = ArtistImages.currentContent?.name
    }
}
