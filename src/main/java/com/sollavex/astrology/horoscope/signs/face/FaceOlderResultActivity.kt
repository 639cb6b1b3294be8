/*
 * Shows the user's first avatar as one large square image with rounded corners, sized from the
 * screen width. It reads no values from the launching intent. The recommend positions are set
 * before super.onCreate, and the image is sized and loaded only after it returns.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import kotlin.jvm.JvmField

class FaceOlderResultActivity : BaseFaceResultActivity() {
    private var launchIntent: Intent? = null

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_older_result
    }

    override fun getSubsDialogType(): Int {
        return 8
    }

    override fun getPageName(): String? {
        return "older_clearresult_back"
    }

    override fun initContent() {
        setRetestEventId("older_clearresult_retest")
        setResultEventId("older_clearresult_show")
        setRecommendEventId1("older_clearresult_leftfunc")
        setRecommendEventId2("older_clearresult_rightfunc")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setRecommendPosition1(0)
        setRecommendPosition2(3)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        bindResultViews()
    }

    /**
     * Only stores the launching intent; no extra is read from it.
     */
    fun loadIntentExtras() {
        launchIntent = intent
        if (launchIntent != null) {
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindResultViews() {
        val screenWidth = MachineUtil.getScreenWidth()
        val padding = MachineUtil.dpToPx(18f)
        // Subtracts 18dp and 15dp from the screen width; on a 1080px-wide screen at density 3 that
        // is 1080 - 54 - 45 = 981px.
        val desireWidth = screenWidth - padding - MachineUtil.dpToPx(15f)
        mAvatar1?.layoutParams?.width = desireWidth
        // Height is set equal to width so the image stays square at any screen size.
        mAvatar1?.layoutParams?.height = desireWidth
        // Corners are rounded with a 5dp radius.
        ImageLoader.loadRadiusImage(this, mAvatar1, AvatarUtil.getFirstAvatarPath(this),
                MachineUtil.dpToPx(5f))
    }
}
