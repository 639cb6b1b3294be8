/*
 * Displays a face analysis result: the beauty value, its percentile rank, a skin health level and
 * an expression, all read from the extras of the launching intent. onCreate sets the back and
 * setting icons before the base class's onCreate runs, then calls loadIntentExtras and
 * renderResult in that order, because rendering reads only the fields the loader fills. The views
 * are ButterKnife-bound fields. The event ids and page name handed to the base class label this
 * screen's analytics events.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.face.analysis.BeautyRankingListHolder
import com.sollavex.astrology.horoscope.signs.face.analysis.FaceTextResolver
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import com.sollavex.astrology.horoscope.signs.view.BeautyProgress

class FaceDetectResultActivity : BaseFaceResultActivity() {
    private var intent: Intent? = null
    private var beauty : Double? = 0.0
    /**
     * Percentile of beauty in the ranking list. renderResult fills it, and both the progress bar
     * and the percentage texts show it.
     */
    private var beautyScore : Double = 0.0
    private var expression : Int? = 0
    private var emotion : String? = ""
    private var healthy : Int? = 0
    private var showHealthy : Boolean? = false

    @BindView(R.id.iv_avatar)
    @JvmField
    var mAvatar: AvatarImageView? = null
    @BindView(R.id.tv_beauty)
    @JvmField
    var mBeauty: TextView? = null
    @BindView(R.id.tv_beauty_beats)
    @JvmField
    var mBeautyBeats: TextView? = null
    @BindView(R.id.beauty_progress)
    @JvmField
    var mBeautyProgress: BeautyProgress? = null
    @BindView(R.id.tv_beauty_beats_text)
    @JvmField
    var mBeautybeatsText: TextView? = null
    @BindView(R.id.tv_express)
    @JvmField
    var mExpress: TextView? = null
    @BindView(R.id.tv_express_status)
    @JvmField
    var mExpressStatus: TextView? = null
    @BindView(R.id.tv_healty)
    @JvmField
    var mHealty: TextView? = null
    @BindView(R.id.tv_healty_status)
    @JvmField
    var mHealtyStatus: TextView? = null
    @BindView(R.id.ll_skin)
    @JvmField
    var mSkinLayout: View? = null

    override fun initContent() {
        setAccomplishEventId("analysis_result_done")
        setRetestEventId("analysis_result_retest")
        setShareEventId("share_analysis_click")
        setRecommendEventId1("analysis_result_leftfunc")
        setRecommendEventId2("analysis_result_rightfunc")
    }

    override fun getPageName(): String? {
        return "analysis_result_back"
    }

    override fun getSubsDialogType(): Int {
        return 0
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_detect_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setBackIcon(1)
        setSettingIcon(3)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        renderResult()
        Analytics.getInstance().logEvent("analysis_result_show")

    }

    /**
     * Each numeric or boolean extra is read with a default, so a missing key gives 0.0, 0 or
     * false. getStringExtra gives null for a missing emotion. The fields keep their initial values
     * only when the activity has no intent.
     */
    fun loadIntentExtras() {
        intent = getIntent()
        intent?.let {
            beauty = getIntent()?.getDoubleExtra(getString(R.string.extra_key_beauty), 0.0)
            expression = getIntent()?.getIntExtra(getString(R.string.extra_key_expression), 0)
            emotion = getIntent()?.getStringExtra(getString(R.string.extra_key_emotion))
            healthy = getIntent()?.getIntExtra(getString(R.string.extra_key_healty), 0)
            showHealthy = getIntent()?.getBooleanExtra(getString(R.string.extra_key_show_healty), false)

        }
    }

    @SuppressLint("SetTextI18n")
    fun renderResult() {
        // The skin section is shown only when the show-healthy extra is true.
        mSkinLayout?.visibility = if (showHealthy!!)  View.VISIBLE else View.GONE
        mAvatar?.mStrokeWidth = MachineUtil.dpToPx(2f)
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar, AvatarUtil.getFirstAvatarPath(this))
        mBeauty?.text = beauty.toString()
        // The raw beauty value is mapped to a percentile. The percentile, not the raw value,
        // drives the progress bar and both percentage texts.
        beautyScore = BeautyRankingListHolder.getPercentile(beauty!!)
        mBeautyProgress?.setCenterImage(R.drawable.ic_beauty_progress)
        mBeautyProgress?.setScore(beautyScore)
        mBeautyProgress?.setGradientColors(
            intArrayOf(Color.parseColor("#A672FC"), Color.parseColor("#8286FF")),
            intArrayOf(Color.WHITE, Color.WHITE))
        // Two decimals and then a percent sign, so a percentile of 87.456 shows as 87.46%.
        mBeautybeatsText?.text = "%.2f".format(beautyScore) + "%"
        mBeautyBeats?.let {
            // The text already in the view serves as the format template. Its placeholder is
            // replaced by the percentile wrapped in font and big tags, so 87.456 becomes
            // <font><big>87.46%</big></font>, which Html.fromHtml renders enlarged. The percent
            // sign is appended after formatting, so it is never read as a format specifier.
            val s = String.format(it.text.toString(),"<font><big>%.2f".format(beautyScore) + "%</big></font>")
            it.text = Html.fromHtml(s)
        }
        mHealty?.text = healthy.toString()
        // The level text is resolved from the numeric health value.
        mHealtyStatus?.text = FaceTextResolver.getSkinLevel(this, healthy)
        mExpress?.text = expression.toString()
        mExpressStatus?.text = emotion
    }
}
