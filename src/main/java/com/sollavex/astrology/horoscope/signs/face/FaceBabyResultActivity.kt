/*
 * Shows a predicted baby face: two user photos from AvatarUtil's first and second avatar paths, and
 * a baby picture whose URL is built from the ethnicity and userId extras, all drawn as circles.
 * onCreate sets the recommendation positions and runs the base class's creation. It then reads the
 * extras in loadIntentExtras before setupViews loads the images. When the result is shown and no
 * userId was passed, the screen cancels and closes.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import butterknife.BindView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.config.ImageUrlConfig
import com.sollavex.astrology.horoscope.signs.face.analysis.BabyNameProvider
import com.sollavex.astrology.horoscope.signs.face.view.AvatarImageView
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.jvm.JvmField

class FaceBabyResultActivity : BaseFaceResultActivity() {

    /**
     * Holds the launching Intent, but the extras are read through getIntent() again.
     */
    private var intent: Intent? = null

    private var disposable: Disposable? = null

    @BindView(R.id.iv_avatar_1)
    @JvmField
    var mAvatar1: AvatarImageView? = null

    @BindView(R.id.iv_avatar_2)
    @JvmField
    var mAvatar2: AvatarImageView? = null

    @BindView(R.id.iv_avatar_3)
    @JvmField
    var mAvatar3: AvatarImageView? = null

    private var userId: String? = ""

    private var ethnicity: String? = ""

    override fun initContent() {
        setAccomplishEventId("baby_clearresult_done")
        setRetestEventId("baby_clearresult_retest")
        setShareEventId("share_baby_click")
        setResultEventId("baby_clearresult_show")
        setSubsEventId("baby_fuzzyresult_getresult")
        setCoverEventId("baby_fuzzyresult_show")
        setSubsSuccessEventId("baby_fuzzyresult_subclick")
        setDialogEventId("baby_fuzzyresult_subshow")
        setBillingSuccessEventId("baby_fuzzyresult_subsuccess")
        setBillingFailEventId("baby_fuzzyresult_subfault")
        setRecommendEventId1("baby_clearresult_leftfunc")
        setRecommendEventId2("baby_clearresult_rightfunc")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_face_baby_result
    }

    override fun getSubsDialogType(): Int {
        return 7
    }

    /**
     * Assigned before super.onCreate, so the base class already sees these positions during its
     * own creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setRecommendPosition1(5)
        setRecommendPosition2(100)
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        setupViews()
    }

    override fun getPageName(): String? {
        return "baby_clearresult_back"
    }

    fun loadIntentExtras() {
        intent = getIntent()
        if (intent != null) {
            userId = getIntent()?.getStringExtra(getString(R.string.extra_key_user_id))
            // Either value is null when its extra is missing.
            ethnicity = getIntent()?.getStringExtra(getString(R.string.extra_key_ethnicity))
        }
    }

    @SuppressLint("SetTextI18n")
    fun setupViews() {
        // All three pictures get a 3dp stroke converted to pixels and a circular shape.
        mAvatar1?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar1?.setCircle(true)
        mAvatar2?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar2?.setCircle(true)
        mAvatar3?.mStrokeWidth = MachineUtil.dpToPx(3f)
        mAvatar3?.setCircle(true)

        // The two user photos bypass the memory cache, while the baby picture uses the plain
        // circle loader.
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar1, AvatarUtil.getFirstAvatarPath(this))
        ImageLoader.loadCircleImageNoMemoryCache(this, mAvatar2, AvatarUtil.getSecondAvatarPath(this))
        loadBabyImage()
    }

    fun loadBabyImage() {
        // ethnicity must be non-null here, because a missing extra throws at this call.
        // BabyNameProvider maps the ethnicity to the folder name.
        val folder = BabyNameProvider.getInstance().getBabyCountry(ethnicity!!)
        LogUtil.logDebug(logTag, "baby图片所在文件夹: $folder")
        // Spaces and underscores in userId both become '+'. For example, folder "x" and userId
        // "Ab_Cd Ef" give babyBaseUrl + "x/Ab+Cd+Ef.jpg", since the separator is "/" on Android.
        val url = ImageUrlConfig.babyBaseUrl +  folder + File.separator+ userId?.replace(" ", "+")?.replace("_", "+") + ".jpg"
        LogUtil.logDebug(logTag, "baby图片:$url")
        ImageLoader.loadCircleImage(this, mAvatar3, url)
    }

    override fun onResultShown() {
        super.onResultShown()
        // isEmpty treats null and "" alike, so a result without a userId ends with
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(userId)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only when a subscription exists and is still active.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

}
