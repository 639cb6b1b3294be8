/*
 * Shows a side-by-side duel of two faces. Three score pairs arrive as intent extras: beauty as a
 * DoubleArray, and health and expression as IntArrays. In every array index 0 belongs to the first
 * avatar and index 1 to the second. Each pair drives one PKLine and two number labels, and the
 * beauty pair alone decides which side gets the win badge. loadIntentExtras must run before
 * bindResultViews, because binding dereferences every array with !!.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import com.sollavex.astrology.horoscope.signs.view.PKLine
import kotlin.jvm.JvmField

class FacePkResultActivity : BaseFaceResultActivity() {
    private var launchIntent: Intent? = null
    /**
     * Holds the beauty scores; index 0 is the first avatar and index 1 the second, as for the two
     * arrays below.
     */
    private var beautyScores: DoubleArray? = null
    private var expressionScores: IntArray? = null
    private var healthScores: IntArray? = null

    @BindView(R.id.pk_beauty)
    @JvmField
    var mPkBeauty: PKLine? = null

    @BindView(R.id.pk_health)
    @JvmField
    var mPkHealth: PKLine? = null

    @BindView(R.id.pk_express)
    @JvmField
    var mPkExpress: PKLine? = null

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: AvatarImageView? = null

    @BindView(R.id.iv_avatar_2)
    @JvmField
    var mAvatar2: AvatarImageView? = null

    @BindView(R.id.tv_beauty_1)
    @JvmField
    var mBeauty1: TextView? = null

    @BindView(R.id.tv_beauty_2)
    @JvmField
    var mBeauty2: TextView? = null

    @BindView(R.id.tv_healty_1)
    @JvmField
    var mHealty1: TextView? = null

    @BindView(R.id.tv_healty_2)
    @JvmField
    var mHealty2: TextView? = null

    @BindView(R.id.tv_express_1)
    @JvmField
    var mExpress1: TextView? = null

    @BindView(R.id.tv_express_2)
    @JvmField
    var mExpress2: TextView? = null

    @BindView(R.id.iv_win_left)
    @JvmField
    var mWinLeft: View? = null

    @BindView(R.id.iv_win_right)
    @JvmField
    var mWinRight: View? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_pk_result
    }

    override fun getSubsDialogType(): Int {
        return 1
    }

    override fun getPageName(): String? {
        return "duel_clearresult_back"
    }

    /**
     * Registers this screen's analytics event ids with the base class; every id shares the "duel"
     * prefix so events from this screen can be told apart.
     */
    override fun initContent() {
        setAccomplishEventId("duel_clearresult_done")
        setRetestEventId("duel_clearresult_retest")
        setShareEventId("share_duel_click")
        setResultEventId("duel_clearresult_show")
        setSubsEventId("duel_fuzzyresult_getresult")
        setCoverEventId("duel_fuzzyresult_show")
        setSubsSuccessEventId("duel_fuzzyresult_subclick")
        setDialogEventId("duel_fuzzyresult_subshow")
        setBillingSuccessEventId("duel_fuzzyresult_subsuccess")
        setBillingFailEventId("duel_fuzzyresult_subfault")
        setRecommendEventId1("duel_clearresult_leftfunc")
        setRecommendEventId2("duel_clearresult_rightfunc")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class sees these positions while it builds the
        // page.
        setRecommendPosition1(2)
        setRecommendPosition2(6)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        bindResultViews()
    }

    fun loadIntentExtras() {
        launchIntent = intent
        if (launchIntent != null) {
            // getDoubleArrayExtra and getIntArrayExtra return null for a missing key, and that
            // null later makes bindResultViews throw a NullPointerException.
            beautyScores = intent?.getDoubleArrayExtra(getString(R.string.extra_key_beauty))
            expressionScores = intent?.getIntArrayExtra(getString(R.string.extra_key_expression))
            healthScores = intent?.getIntArrayExtra(getString(R.string.extra_key_healty))
        }
    }

    fun bindResultViews() {
        // Beauty uses two solid colours, one per side, while health and expression below use
        // gradients.
        mPkBeauty?.setColors(Color.parseColor("#FF62A2F8"), Color.parseColor("#FFC64E4E"))
        // Each array must have at least two elements; a shorter one throws
        // ArrayIndexOutOfBoundsException here or at the later reads.
        mPkBeauty?.setValueRange(beautyScores!![0].toFloat(), beautyScores!![1].toFloat())
        mPkBeauty?.setAngle(45f)
        // The second gradient is the first one reversed, so the two sides mirror each other around
        // the centre.
        mPkHealth?.setGradientColors(intArrayOf(Color.parseColor("#F18C55"), Color.parseColor("#F75279")),
                intArrayOf(Color.parseColor("#F75279"), Color.parseColor("#F18C55")))
        mPkHealth?.setCenterImage(R.drawable.ic_skin_state_progress)
        mPkHealth?.setValueRange(healthScores!![0].toFloat(), healthScores!![1].toFloat())
        // Beauty is drawn at 45 degrees, while health and expression use 90 degrees.
        mPkHealth?.setAngle(90f)
        mPkExpress?.setGradientColors(intArrayOf(Color.parseColor("#A672FC"), Color.parseColor("#8286FF")),
                intArrayOf(Color.parseColor("#8286FF"), Color.parseColor("#A672FC")))
        mPkExpress?.setCenterImage(R.drawable.ic_express_progerss)
        mPkExpress?.setValueRange(expressionScores!![0].toFloat(), expressionScores!![1].toFloat())
        mPkExpress?.setAngle(90f)
        mAvatar1?.mStrokeWidth = MachineUtil.dpToPx(2f)
        mAvatar2?.mStrokeWidth = MachineUtil.dpToPx(2f)
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar1, AvatarUtil.getFirstAvatarPath(this))
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar2, AvatarUtil.getSecondAvatarPath(this))
        // Double.toString keeps a decimal, so a beauty score of 85 shows as "85.0", while the int
        // health and expression scores show as "85".
        mBeauty1?.text = beautyScores!![0].toString()
        mBeauty2?.text = beautyScores!![1].toString()
        mHealty1?.text = healthScores!![0].toString()
        mHealty2?.text = healthScores!![1].toString()
        mExpress1?.text = expressionScores!![0].toString()
        mExpress2?.text = expressionScores!![1].toString()

        // The higher beauty score wins; a tie marks both sides
        if (beautyScores!![0] == beautyScores!![1]) {
            mWinLeft?.visibility = View.VISIBLE
            mWinRight?.visibility = View.VISIBLE
        } else if (beautyScores!![0] < beautyScores!![1]) {
            mWinLeft?.visibility = View.INVISIBLE
            mWinRight?.visibility = View.VISIBLE
        } else {
            // Reached only when the first beauty score is strictly higher.
            mWinLeft?.visibility = View.VISIBLE
            mWinRight?.visibility = View.INVISIBLE
        }
    }
}
