/*
 * Shows how similar the user's two avatars are. The similarity comes from the launching intent and
 * is shown two ways: a percentage with two decimals, and a text level from FaceTextResolver that
 * is based on the truncated whole number. As on the other result screens, the recommend positions
 * are set before super.onCreate, and extras are read and views filled only after it returns.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.face.analysis.FaceTextResolver
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import kotlin.jvm.JvmField

class FaceSimilarResultActivity : BaseFaceResultActivity() {
    private var launchIntent: Intent? = null

    /**
     * Declared nullable because it is assigned through the safe call on intent; it remains 0.0 if
     * the extra is absent, since 0.0 is the default passed to getDoubleExtra.
     */
    private var similarity: Double? = 0.0

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: AvatarImageView? = null

    @BindView(R.id.iv_avatar_2)
    @JvmField
    var mAvatar2: AvatarImageView? = null

    @BindView(R.id.tv_similar)
    @JvmField
    var mSimilar: TextView? = null

    @BindView(R.id.tv_similar_status)
    @JvmField
    var mSimilarStatus: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_similar_result
    }

    override fun getSubsDialogType(): Int {
        return 2
    }

    override fun getPageName(): String? {
        return "similarity_clearresult_back"
    }

    override fun initContent() {
        setAccomplishEventId("similarity_clearresult_done")
        setRetestEventId("similarity_clearresult_retest")
        setShareEventId("share_similarity_click")
        setResultEventId("similarity_clearresult_show")
        setSubsEventId("similarity_fuzzyresult_getresult")
        setCoverEventId("similarity_fuzzyresult_show")
        setSubsSuccessEventId("similarity_fuzzyresult_subclick")
        setDialogEventId("similarity_fuzzyresult_subshow")
        setBillingSuccessEventId("similarity_fuzzyresult_subsuccess")
        setBillingFailEventId("similarity_fuzzyresult_subfault")
        setRecommendEventId1("similarity_clearresult_leftfunc")
        setRecommendEventId2("similarity_clearresult_rightfunc")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setRecommendPosition1(4)
        setRecommendPosition2(3)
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
        // Both avatars get a 2dp stroke and are loaded as circles, with no memory cache.
        mAvatar1?.mStrokeWidth = MachineUtil.dpToPx(2f)
        mAvatar2?.mStrokeWidth = MachineUtil.dpToPx(2f)
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar1, AvatarUtil.getFirstAvatarPath(this))
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar2, AvatarUtil.getSecondAvatarPath(this))
        // String.format uses the device's default locale, so 87.456 shows as "87.46%" in most
        // locales but as "87,46%" in locales that use a decimal comma.
        mSimilar?.text = "${String.format("%.2f", similarity)}%"
        // The level is computed from the truncated value, so 87.99 is shown as "87.99%" but looked
        // up as 87.
        mSimilarStatus?.text = FaceTextResolver
                .getSimilarLevel(this, similarity?.toInt())
    }
}
