/*
 * Runs the face-scan waiting screen: it reads a scan mode from the launching intent, shows the
 * cropped photos with spinning or Lottie animations, and starts the matching presenter request.
 * Presenter callbacks in the FaceResultView section store each result and set how many FaceView
 * draw-finish callbacks to wait for. onDrawFinished counts those callbacks and, on the last one,
 * opens the result activity for the mode. responseCount, expectedCount and requestDisposable are
 * shared by every callback, so each result resets the counter before any draw can finish. Failures
 * either show an error dialog that ends the screen, or swap to the other presenter and restart the
 * same mode.
 */
package com.sollavex.astrology.horoscope.signs.face

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.face.oldphoto.OldPhotoGenerator
import com.sollavex.astrology.horoscope.signs.face.analysis.ArtistImages
import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult
import com.sollavex.astrology.horoscope.signs.face.factory.PresenterFactory
import com.sollavex.astrology.horoscope.signs.face.remote.FacePresenter
import com.sollavex.astrology.horoscope.signs.face.tencent.FaceDetectPresenter
import com.sollavex.astrology.horoscope.signs.face.view.FaceView
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences
import com.sollavex.astrology.horoscope.signs.util.FileUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import com.sollavex.face_plus.api.RxSchedulers
import com.sollavex.face_plus.bean.FaceplusUser
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import java.io.Serializable

/**
 * Acts as the view for whichever presenter is created in init, and as the draw-finish listener for
 * all three FaceView instances.
 */
class FaceDetectActivity : BasicActivity(), FaceApi.FaceResultView,
    FaceView.OnDrawFinishListener {

    private var spinAnimator: ValueAnimator? = null
    /**
     * Scan mode 0 to 6 from the intent; it picks the layout and request in setupForFaceType, the
     * page name, and the result page in onDrawFinished.
     */
    private var faceType: Int = 0
    private var singleResult: FaceDetectResult? = null
    /**
     * Kept for the aging path (mode 5) so the Rx chain in showDetectResult can hand it to
     * OldPhotoGenerator.
     */
    var detectResult: FaceDetectResult? = null
    private var pkResult: FacePkResult? = null
    private var compareResult: FaceCompareResult? = null
    private var newArtistResult: FaceCompareResult? = null
    private var artistUser: FaceplusUser? = null
    private var babyUser: FaceplusUser? = null
    /**
     * Set only by showSearchResults and passed unchanged to the baby result page.
     */
    private var ethnicity: String = ""
    /**
     * Counts draw-finish callbacks since the last result; every show* callback resets it to 0
     * before the draws can report.
     */
    private var responseCount: Int = 0
    /**
     * Number of onDrawFinished calls needed before navigating; 1 for single results, 2 for a duel,
     * and 0 to 2 for a comparison depending on which faces came back.
     */
    var expectedCount: Int = 0
    /**
     * Holds whichever subscription is pending: the presenter request, or the local aging chain
     * that replaces it in showDetectResult. It is disposed in onDestroy, showFaceError and
     * onServerError.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Built lazily on the first error and reused; only the message changes between shows.
     */
    private var errorDialogBuilder: AlertDialog.Builder? = null
    /**
     * Set only in mode 5; it makes showDetectResult render an aged photo locally instead of
     * animating the detected face.
     */
    private var isLocalImage: Boolean = false
    /**
     * Target age for the aging photo; the default of 40 matches the fallback used in
     * readIntentExtras.
     */
    var chosenAge: Int = 40
    /**
     * Chosen in init and replaced by onServerError; it is set to null in onDestroy.
     */
    private var presenter: FaceApi.FaceSubscriptionApi? = null
    val logTag: String = javaClass.simpleName

    // views
    @BindView(R.id.face_single) @JvmField var mFaceSingleView: View? = null
    @BindView(R.id.face_double) @JvmField var mFaceDoubleView: View? = null
    @BindView(R.id.iv_vs) @JvmField var mVsView: View? = null
    @BindView(R.id.tv_similar) @JvmField var mSimilarView: TextView? = null
    @BindView(R.id.face_view) @JvmField var mFaceView: FaceView? = null
    @BindView(R.id.face_view_1) @JvmField var mFaceView1: FaceView? = null
    @BindView(R.id.face_view_2) @JvmField var mFaceView2: FaceView? = null
    @BindView(R.id.iv_circle) @JvmField var mCircleView: View? = null
    @BindView(R.id.iv_circle_1) @JvmField var mCircleView1: View? = null
    @BindView(R.id.iv_circle_2) @JvmField var mCircleView2: View? = null
    @BindView(R.id.lav_artist_01) @JvmField var mArtistAnim1: LottieAnimationView? = null
    @BindView(R.id.lav_artist_02) @JvmField var mArtistAnim2: LottieAnimationView? = null
    @BindView(R.id.lav_love) @JvmField var mLoveAnim: LottieAnimationView? = null
    @BindView(R.id.viewstub) @JvmField var mViewStub: ViewStub? = null
    /**
     * Not bound by ButterKnife because its layout lives in the ViewStub; it is found only after
     * mode 5 inflates the stub.
     */
    private var olderAnim: LottieAnimationView? = null
    @BindView(R.id.v_circle_red_1) @JvmField var mRedCircleView1: View? = null
    @BindView(R.id.v_circle_red_2) @JvmField var mRedCircleView2: View? = null

    /**
     * Modes 5 and 6 have no case here, so the page name is null for them.
     */
    override fun getPageName(): String? {
        var pageName: String? = null
        when (faceType) {
            0 -> pageName = "analysis_scan_back"
            1 -> pageName = "duel_scan_back"
            2 -> pageName = "similarity_scan_back"
            3 -> pageName = "artist_scan_back"
            4 -> pageName = "baby_scan_back"
        }
        return pageName
    }

    /**
     * Runs at construction, before onCreate. The stored flag defaults to true, which selects
     * FacePresenter. Once onServerError stores false, this and every later instance starts with
     * FaceDetectPresenter instead.
     */
    init {
        presenter = if (AppPreferences.getInstance().getBoolean(
                "use_faceplus_sdk",
                true
            )
        ) {
            PresenterFactory.create<FaceApi.FaceSubscriptionApi>(this, FacePresenter::class.java)
        } else {
            PresenterFactory.create<FaceApi.FaceSubscriptionApi>(this, FaceDetectPresenter::class.java)
        }
    }

    /**
     * ButterKnife.bind must come before the listener and view setup, and the extras must be read
     * before setupForFaceType, which branches on faceType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_detect)
        ButterKnife.bind(this)

        setupTitlebar()
        bindFaceViewListeners()

        // 取出intent extra
        readIntentExtras()

        // 根据类型初始化视图和请求网络
        setupForFaceType()
    }

    private fun setupTitlebar() {
        titleBar?.setSettingDrawble(R.drawable.ic_back)
        titleBar?.setRightButtonVisible(false)
    }

    fun bindFaceViewListeners() {
        // Each FaceView reports back through onDrawFinished when its face animation ends; this is
        // what moves the counter toward expectedCount.
        mFaceView?.mOnDrawFinishListener = this
        mFaceView1?.mOnDrawFinishListener = this
        mFaceView2?.mOnDrawFinishListener = this
    }

    /**
     * A missing intent or missing extras leave faceType 0 and chosenAge 40.
     */
    fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0)
            chosenAge = intent.getIntExtra(getString(R.string.extra_key_chooose_age), 40)
        }
    }

    /**
     * Called from onCreate, and again by onServerError after the presenter swap and by
     * onActivityResult when the baby page is cancelled. Each call starts a new request and
     * overwrites requestDisposable.
     */
    fun setupForFaceType() {
        when (faceType) {
            /**
             * 面相分析
             */
            0 -> {
                mFaceSingleView?.visibility = View.VISIBLE
                mFaceDoubleView?.visibility = View.GONE

                // 设置图片
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView, FileUtil.getCropImage1Path(this))

                // 开启动画
                startSpinAnimation(arrayOf(mCircleView!!))

                // 开始请求
                requestDisposable = presenter?.subscribeSingleDetect(FileUtil.getCropImage1Path(this), 0)

                // 记录统计数据
                Analytics.getInstance().logEvent("analysis_scan_show")
            }

            /**
             * 双人pk测试
             */
            1 -> {
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.VISIBLE
                mVsView?.visibility = View.VISIBLE
                mSimilarView?.visibility = View.GONE
                mLoveAnim?.visibility = View.GONE
                mArtistAnim1?.visibility = View.GONE
                mArtistAnim2?.visibility = View.GONE
                mCircleView1?.visibility = View.VISIBLE
                mCircleView2?.visibility = View.VISIBLE
                mRedCircleView1?.visibility = View.GONE
                mRedCircleView2?.visibility = View.GONE

                // 显示上传的头像
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView1, FileUtil.getCropImage1Path(this))
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView2, FileUtil.getCropImage2Path(this))

                // 开启动画
                startSpinAnimation(arrayOf(mCircleView1!!, mCircleView2!!))

                // 开始请求网络
                requestDisposable = presenter?.subscribePairDetect(
                    FileUtil.getCropImage1Path(this),
                    FileUtil.getCropImage2Path(this)
                )

                // 记录统计数据
                Analytics.getInstance().logEvent("duel_scan_show")
            }

            /**
             * 面部相似度
             */
            2 -> {
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.VISIBLE
                mVsView?.visibility = View.GONE
                mSimilarView?.visibility = View.VISIBLE
                mLoveAnim?.visibility = View.GONE
                mSimilarView?.text = getString(R.string.facial_analysis_processed)
                mArtistAnim1?.visibility = View.GONE
                mArtistAnim2?.visibility = View.GONE
                mCircleView1?.visibility = View.VISIBLE
                mCircleView2?.visibility = View.VISIBLE
                mRedCircleView1?.visibility = View.GONE
                mRedCircleView2?.visibility = View.GONE

                // 显示上传的头像
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView1, FileUtil.getCropImage1Path(this))
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView2, FileUtil.getCropImage2Path(this))

                // 开启动画
                startSpinAnimation(arrayOf(mCircleView1!!, mCircleView2!!))

                // 开始网络请求
                requestDisposable = presenter?.subscribePairCompare(
                    FileUtil.getCropImage1Path(this),
                    FileUtil.getCropImage2Path(this)
                )

                // 统计数据
                Analytics.getInstance().logEvent("similarity_scan_show")
            }

            /**
             * 相似艺人
             */
            3 -> {
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.VISIBLE
                mVsView?.visibility = View.GONE
                mSimilarView?.visibility = View.VISIBLE
                mLoveAnim?.visibility = View.GONE
                mSimilarView?.text = getString(R.string.looking_similar_artist)
                mArtistAnim1?.visibility = View.VISIBLE
                mArtistAnim2?.visibility = View.VISIBLE
                mCircleView1?.visibility = View.VISIBLE
                mCircleView2?.visibility = View.VISIBLE
                mRedCircleView1?.visibility = View.GONE
                mRedCircleView2?.visibility = View.GONE

                // 显示上传的头像
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView1, FileUtil.getCropImage1Path(this))
                // The second slot shows a fixed drawable, because the match comes from a face set
                // named by the faceset_name string rather than from a second photo.
                ImageLoader.loadImage(this, mFaceView2, R.drawable.ic_artist)

                // 开启动画
                startSpinAnimation(arrayOf(mCircleView1!!, mCircleView2!!))

                // 开始网络请求
                requestDisposable = presenter?.subscribeArtistSearch(
                    FileUtil.getCropImage1Path(this),
                    getString(R.string.faceset_name)
                )

                // 设置页面意图统计
                Analytics.getInstance().logEvent("artist_scan_show")
            }

            /**
             * 宝宝相似
             */
            4 -> {
                // The baby mode uses the red circles and love animation instead of spinning
                // circles, so startSpinAnimation is not called here.
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.VISIBLE
                mVsView?.visibility = View.GONE
                mSimilarView?.visibility = View.GONE
                mLoveAnim?.visibility = View.VISIBLE
                mArtistAnim1?.visibility = View.GONE
                mArtistAnim2?.visibility = View.GONE
                mCircleView1?.visibility = View.GONE
                mCircleView2?.visibility = View.GONE
                mRedCircleView1?.visibility = View.VISIBLE
                mRedCircleView2?.visibility = View.VISIBLE

                // 显示上传的头像
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView1, FileUtil.getCropImage1Path(this))
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView2, FileUtil.getCropImage2Path(this))

                // 设置页面意图统计
                Analytics.getInstance().logEvent("baby_scan_show")
                // 开始网络请求
                requestDisposable = presenter?.subscribeBabySearch(
                    FileUtil.getCropImage1Path(this),
                    FileUtil.getCropImage2Path(this)
                )
            }

            /**
             * 变老
             */
            5 -> {
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.GONE
                // The aging animation layout is inflated from the stub on demand, and both face
                // containers are hidden. A rerun after the presenter swap finds it already
                // inflated: the stub has left its parent and cannot inflate again.
                if (mViewStub?.parent != null) {
                    mViewStub?.inflate()
                }
                olderAnim = findViewById<LottieAnimationView>(R.id.lav_older)

                // 开始网络请求
                isLocalImage = true
                requestDisposable = presenter?.subscribeSingleDetect(FileUtil.getCropImage1Path(this), 0)
                // 设置页面意图统计
                Analytics.getInstance().logEvent("older_scan_show")
            }

            /**
             * 新艺人
             */
            6 -> {
                mFaceSingleView?.visibility = View.GONE
                mFaceDoubleView?.visibility = View.VISIBLE
                mVsView?.visibility = View.GONE
                mSimilarView?.visibility = View.VISIBLE
                mLoveAnim?.visibility = View.GONE
                mSimilarView?.text = getString(R.string.calculating_your_similarity)
                mArtistAnim1?.visibility = View.VISIBLE
                mArtistAnim2?.visibility = View.VISIBLE
                mCircleView1?.visibility = View.VISIBLE
                mCircleView2?.visibility = View.VISIBLE
                mRedCircleView1?.visibility = View.GONE
                mRedCircleView2?.visibility = View.GONE

                // 艺人图片地址
                val artistImageUrl = ArtistImages.currentContent?.imageUrl

                // 显示上传的头像
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView1, artistImageUrl)
                // The artist image fills the first slot and the user's crop the second, the
                // reverse of the other two-face modes.
                ImageLoader.loadCircleImageNoMemoryCache(this, mFaceView2, FileUtil.getCropImage1Path(this))

                startSpinAnimation(arrayOf(mCircleView1!!, mCircleView2!!))

                // 开始网络请求
                requestDisposable = presenter?.subscribeCompare(
                    ArtistImages.currentContent?.imageUrl ?: "",
                    FileUtil.getCropImage1Path(this)
                )
                // 设置页面意图统计
                Analytics.getInstance().logEvent("artist2_scan_show")
            }
        }
    }

    /**
     * Disposing first keeps a late presenter or aging result from reaching this activity after it
     * is gone; the FaceViews and spinner are then stopped.
     */
    override fun onDestroy() {
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
        mFaceView?.stopAnimation()
        mFaceView1?.stopAnimation()
        mFaceView2?.stopAnimation()
        releaseAnimations()
        presenter = null
        super.onDestroy()
    }

    //---------------------------------------------------------------------//
    //-----------------------FaceResultView----------------------------//
    //---------------------------------------------------------------------//

    override fun showDetectResult(result: FaceDetectResult?) {
        // Aging path: decode the crop, age it with the detected face and chosenAge, save it, then
        // count a single draw so the aging page opens.
        if (isLocalImage) {
            detectResult = result
            responseCount = 0
            // If decoding runs out of memory, the error goes to the error consumer below, which
            // calls showFaceError and so shows the upload-face dialog.
            requestDisposable = Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                try {
                    val bitmap = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(this@FaceDetectActivity))
                    emitter.onNext(bitmap)
                } catch (e: OutOfMemoryError) {
                    LogUtil.logError(logTag, e)
                    emitter.onError(e)
                    System.gc()
                }
            }).map { sourceBitmap ->
                var newBitmap: Bitmap? = null
                try {
                    newBitmap = OldPhotoGenerator.generateOldPhoto(
                        this@FaceDetectActivity,
                        sourceBitmap,
                        detectResult,
                        chosenAge
                    )
                } catch (e: OutOfMemoryError) {
                    LogUtil.logError(logTag, e)
                    System.gc()
                    newBitmap = sourceBitmap
                }
                // The source is recycled only when a distinct aged bitmap exists; recycling the
                // bitmap being returned would hand a recycled bitmap to savePrimaryBitmap.
                if (sourceBitmap != newBitmap) {
                    BitmapUtil.recycle(sourceBitmap)
                }
                newBitmap
            }.compose(RxSchedulers.threadTransformer())
                .subscribe(Consumer<Bitmap?> { newBitmap ->
                    // 保存这个newBitmap到文件
                    FileUtil.savePrimaryBitmap(this@FaceDetectActivity, newBitmap)
                    // With responseCount reset to 0 above, this single call takes it to 1, equal
                    // to expectedCount, and mode 5 opens the aging page.
                    expectedCount = 1
                    onDrawFinished()
                }, Consumer<Throwable> { throwable ->
                    showFaceError()
                })
        } else {
            // Analysis path: navigation waits for mFaceView to finish drawing the returned face
            // and call onDrawFinished.
            responseCount = 0
            expectedCount = 1
            singleResult = result
            mFaceView?.mFace = result
            mFaceView?.startAnimation()
        }
    }

    override fun showPkResult(result: FacePkResult?) {
        // Both faces must be present; otherwise nothing is stored or counted, and the screen stays
        // on the spinner.
        if (result?.face1 != null && result.face2 != null) {
            pkResult = result
            responseCount = 0
            expectedCount = 2
            mFaceView1?.mFace = result.face1
            mFaceView1?.startAnimation()
            mFaceView2?.mFace = result.face2
            mFaceView2?.startAnimation()
        }
    }

    /**
     * expectedCount equals the number of faces returned. If only face1 is present, it is 1, and
     * one draw-finish opens the similarity page.
     */
    override fun showCompareResult(result: FaceCompareResult?) {
        compareResult = result
        responseCount = 0
        expectedCount = 0

        //显示动画
        if (result?.face1 != null) {
            expectedCount++
            mFaceView1?.mFace = result.face1
            mFaceView1?.startAnimation()
        }

        if (result?.face2 != null) {
            expectedCount++
            mFaceView2?.mFace = result.face2
            mFaceView2?.startAnimation()
        }
    }

    /**
     * No face is animated here, so it counts itself as the one expected response and navigates at
     * once.
     */
    override fun showRetestResult(result: FaceCompareResult?) {
        newArtistResult = result
        responseCount = 0
        expectedCount = 1
        onDrawFinished()
    }

    /**
     * Only the first match is kept; an empty list leaves artistUser null, so the artist page gets
     * null confidence and user id.
     */
    override fun showUsers(faceplusUser: List<FaceplusUser>) {
        if (!faceplusUser.isEmpty()) {
            artistUser = faceplusUser[0]
        }
        responseCount = 0
        expectedCount = 1 // 艺人不显示动画
        onDrawFinished()
    }

    /**
     * As with showUsers, an empty list leaves babyUser null, while the ethnicity is still stored.
     */
    override fun showSearchResults(faceplusUser: List<FaceplusUser>, ethnicity: String) {
        if (!faceplusUser.isEmpty()) {
            babyUser = faceplusUser[0]
        }
        this.ethnicity = ethnicity
        responseCount = 0
        expectedCount = 1 // 不显示动画
        onDrawFinished()
    }

    /**
     * Stops the request and animations, then shows the upload-face dialog; any dismissal of that
     * dialog finishes this screen.
     */
    override fun showFaceError() {
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
        releaseAnimations()
        showErrorDialog(getString(R.string.upload_human_face))
    }

    /**
     * Fallback to the other presenter: it persists the flag as false so init picks
     * FaceDetectPresenter from now on, swaps the presenter here, and reruns the current mode,
     * which restarts its request.
     */
    override fun onServerError() {
        LogUtil.logError(logTag, "Face++请求服务器错误，替换为腾讯AI服务器")
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }

        AppPreferences.getInstance().putBoolean("use_faceplus_sdk", false)
        presenter = PresenterFactory
            .create<FaceApi.FaceSubscriptionApi>(this, FaceDetectPresenter::class.java)
        setupForFaceType()
    }

    /**
     * Same dialog flow as showFaceError, but with the network error message and without disposing
     * the request.
     */
    override fun showNetworkError() {
        releaseAnimations()
        showErrorDialog(getString(R.string.net_error))
    }

    //---------------------------------------------------------------------//
    //-----------------------OnDrawFinishListener----------------------------//
    //---------------------------------------------------------------------//

    override fun onDrawFinished() {
        ++responseCount
        if (responseCount == expectedCount) {
            releaseAnimations()
            when (faceType) {
                0 -> startDetectResultPage()
                1 -> startPkResultPage()
                2 -> startSimilarResultPage()
                3 -> startArtistResultPage()
                4 -> startBabyResultPage()
                5 -> startOlderResultPage()
                6 -> startNewArtistResultPage()
            }
        }
    }

    /**
     * Null fields from a missing singleResult become null extras. The health flag is added only
     * while the presenter is a FacePresenter, so it is absent after a fallback.
     */
    fun startDetectResultPage() {
        val intent = Intent(this, FaceDetectResultActivity::class.java)
        intent.putExtra(getString(R.string.extra_key_beauty), singleResult?.beauty as Serializable?)
        intent.putExtra(getString(R.string.extra_key_healty), singleResult?.health as Serializable?)
        intent.putExtra(getString(R.string.extra_key_emotion), singleResult?.emotion)
        intent.putExtra(getString(R.string.extra_key_expression), singleResult?.expression as Serializable?)

        if (presenter is FacePresenter) {
            intent.putExtra(getString(R.string.extra_key_show_healty), true)
        }
        startActivityForResult(intent, 103)
    }

    fun startPkResultPage() {
        val intent = Intent(this, FacePkResultActivity::class.java)

        // 颜值分数
        val beautyArray = DoubleArray(2)
        beautyArray[0] = pkResult!!.face1!!.beauty
        beautyArray[1] = pkResult!!.face2!!.beauty
        intent.putExtra(getString(R.string.extra_key_beauty), beautyArray)

        // 健康分数
        val healthArray = IntArray(2)
        healthArray[0] = pkResult!!.face1!!.health
        healthArray[1] = pkResult!!.face2!!.health
        intent.putExtra(getString(R.string.extra_key_healty), healthArray)

        // 表情列表
        val expreArray = IntArray(2)
        expreArray[0] = pkResult!!.face1!!.expression
        expreArray[1] = pkResult!!.face2!!.expression
        intent.putExtra(getString(R.string.extra_key_expression), expreArray)

        // 启动activity
        startActivityForResult(intent, 103)
    }

    fun startSimilarResultPage() {
        val intent = Intent(this, FaceSimilarResultActivity::class.java)
        intent.putExtra(getString(R.string.extra_key_similar), compareResult?.confidence as Serializable?)
        startActivityForResult(intent, 103)
    }

    fun startNewArtistResultPage() {
        val intent = Intent(this, FaceNewArtistResultActivity::class.java)
        intent.putExtra(getString(R.string.extra_key_similar), newArtistResult?.confidence as Serializable?)
        startActivityForResult(intent, 103)
    }

    fun startArtistResultPage() {
        val intent = Intent(this, FaceArtistResultActivity::class.java)
        // Confidence and user id come from the first match chosen in showUsers.
        intent.putExtra(getString(R.string.extra_key_similar), artistUser?.confidence as Serializable?)
        intent.putExtra(getString(R.string.extra_key_user_id), artistUser?.user_id)
        startActivityForResult(intent, 103)
    }

    fun startBabyResultPage() {
        val intent = Intent(this, FaceBabyResultActivity::class.java)
        intent.putExtra(getString(R.string.extra_key_user_id), babyUser?.user_id)
        intent.putExtra(getString(R.string.extra_key_ethnicity), ethnicity)
        // The baby page uses request code 105 so onActivityResult can tell its cancellation apart
        // from the others.
        startActivityForResult(intent, 105)
    }

    fun startOlderResultPage() {
        val intent = Intent(this, FaceOlderResultActivity::class.java)
        startActivityForResult(intent, 103)
    }

    /**
     * A cancelled baby page reruns setupForFaceType and scans again; every other return is
     * forwarded to this activity's caller and ends the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED
            && requestCode == 105
        ) {
            setupForFaceType()
            return
        }
        setResult(resultCode, data)
        finish()
    }

    /**
     * 开启转动动画, 参数是要转动的视图
     */
    private fun startSpinAnimation(viewList: Array<View>) {
        // The animator is created only when none exists, so the same instance is reused until
        // releaseAnimations cancels and clears it.
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofInt(0, 360)
        }

        spinAnimator?.duration = 1000
        spinAnimator?.repeatCount = ValueAnimator.INFINITE
        spinAnimator?.interpolator = LinearInterpolator()
        // Each frame gives every passed view the current angle, for example 180 degrees halfway
        // through a one-second turn.
        spinAnimator?.addUpdateListener { animation ->
            val angle = animation.animatedValue as Int
            for (view in viewList) {
                view.rotation = angle.toFloat()
            }
        }
        spinAnimator?.start()
    }

    /**
     * 终止动画.
     */
    private fun releaseAnimations() {
        // Only a running animator is cancelled and cleared; a later startSpinAnimation then builds
        // a new one.
        if (spinAnimator?.isRunning == true) {
            spinAnimator?.cancel()
            spinAnimator = null
        }

        // Each Lottie field is handled only when non-null and still animating, and is then set to
        // null so later calls skip it.
        if (mArtistAnim1 != null && mArtistAnim1!!.isAnimating) {
            mArtistAnim1!!.cancelAnimation()
            mArtistAnim1 = null
        }

        if (mArtistAnim2 != null && mArtistAnim2!!.isAnimating) {
            mArtistAnim2!!.cancelAnimation()
            mArtistAnim2 = null
        }

        if (mLoveAnim != null && mLoveAnim!!.isAnimating) {
            mLoveAnim!!.cancelAnimation()
            mLoveAnim = null
        }

        if (olderAnim != null && olderAnim!!.isAnimating) {
            olderAnim!!.cancelAnimation()
            olderAnim = null
        }
    }

    private fun showErrorDialog(msg: String) {
        // Skips the dialog when the activity is already finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }

        // Both buttons only dismiss, and every dismissal runs the listener, which returns
        // RESULT_OK with the choose_first flag and finishes. So retry and cancel end the screen
        // the same way.
        if (errorDialogBuilder == null) {
            errorDialogBuilder =
                AlertDialog.Builder(this).setPositiveButton(getString(R.string.retry)) { dialog, _ -> dialog.dismiss() }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .setOnDismissListener {
                        val data = Intent()
                        data.putExtra(getString(R.string.extra_key_choose_first), true)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
        }

        // Only the message changes between shows, since the buttons and dismiss listener are fixed
        // when the builder is first built.
        errorDialogBuilder!!.setMessage(msg)
        errorDialogBuilder!!.show()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, type: Int, requestCode: Int) {
            val intent = Intent(activity, FaceDetectActivity::class.java)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_type), type)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun launchWithAge(activity: Activity, type: Int, age: Int, requestCode: Int) {
            val intent = Intent(activity, FaceDetectActivity::class.java)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_type), type)
            intent.putExtra(activity.resources.getString(R.string.extra_key_chooose_age), age)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
