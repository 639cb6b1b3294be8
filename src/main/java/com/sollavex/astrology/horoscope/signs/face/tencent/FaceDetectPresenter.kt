/*
 * Runs face detection and comparison requests against the Tencent face service through
 * TencentModel and reports the outcome to the injected view. Each request first checks
 * connectivity, then builds an Observable from the model and filters out failed responses. Pair
 * requests tag each detection with position 0 or 1 so it lands in face1 or face2. A per-call
 * counter lets the view see the combined result only after every expected response has passed the
 * filter.
 */
package com.sollavex.astrology.horoscope.signs.face.tencent

import cn.xsshome.taip.bean.TencentCompareResult
import cn.xsshome.taip.bean.TencentDetectResult
import cn.xsshome.taip.bean.TencentResult
import com.sollavex.astrology.horoscope.signs.face.FaceApi
import com.sollavex.astrology.horoscope.signs.face.analysis.FaceResultMapper
import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult
import com.sollavex.astrology.horoscope.signs.face.factory.ModelFactory
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.NetworkUtil
import com.sollavex.face_plus.api.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.TypeCastException

/**
 * 人脸识别管理控制中心，使用腾讯AI人脸识别系统接口
 */
class FaceDetectPresenter(val mView: FaceApi.FaceResultView) :
    FaceApi.FaceSubscriptionApi {
    val tag = javaClass.simpleName

    /**
     * Set once in init; the request methods throw a TypeCastException when it is null rather than
     * returning an empty stream.
     */
    private var model: TencentModel ?= null

    init {
        // The cast throws ClassCastException at construction if the factory hands back something
        // other than a TencentModel.
        model = ModelFactory.create(TencentModel::class.java) as TencentModel
    }

    override fun subscribeArtistSearch(
        path: String,
        outer_id: String,
        count: Int
    ): Disposable? {
        TODO("not implemented")
    }

    override fun subscribePairDetect(
        path1: String,
        path2: String
    ): Disposable? {
        // Offline requests never reach the model: the view gets a network error and the caller
        // receives null instead of a Disposable.
        if (!NetworkUtil.isConnected()) {
            mView.showNetworkError()
            return null
        }
        // Both accumulators are local to this call, so separate pair requests share no state; the
        // subscriber lambdas capture and mutate them.
        val pkResult = FacePkResult()
        var responseCount = 0

        // mergeDecode issues two detections, tagged 0 for path1 and 1 for path2, and emits them in
        // whichever order they finish.
        return (model?.mergeDecode(path1, path2, TencentDetectResult::class.java)
            ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<cn.xsshome.taip.bean.TencentDetectResult>"))
            .filter {
                (it.ret == 0) // 如果识别结果返回错误码，则视为识别失败！
                    .apply {
                        if (!this) {
                            mView.showFaceError()
                        }
                    }
            }
            ?.compose(RxSchedulers.threadTransformer())
            ?.subscribe({
                // Routing uses the tag, not arrival order: position 0 fills face1 and any other
                // position fills face2.
                if (it.position == 0) {
                    pkResult.face1 = FaceResultMapper.fromTencent(it)
                    LogUtil.logDebug(
                        tag,
                        "腾讯AI人脸1——识别结果：$it"
                    )
                } else {
                    pkResult.face2 = FaceResultMapper.fromTencent(it)
                    LogUtil.logDebug(
                        tag,
                        "腾讯AI人脸2——识别结果：$it"
                    )
                }
                // The view receives the pair only when both detections pass the filter; if one is
                // rejected the count stops at 1, so only the face error is shown.
                responseCount++
                if (responseCount == 2) {
                    mView.showPkResult(pkResult)
                }
            }, {
                // Any stream error is reported as a face error, like a failed result.
                mView.showFaceError()
            })
    }

    override fun subscribePairCompare(
        path1: String,
        path2: String
    ): Disposable? {
        if (!NetworkUtil.isConnected()) {
            mView.showNetworkError()
            return null
        }
        // Three responses are expected: the similarity comparison plus one detection for each
        // path.
        var responseCount = 0
        val compareResult = FaceCompareResult()
        val compareSub = model?.decodePair(path1, path2, TencentCompareResult::class.java)
            ?.subscribeOn(Schedulers.io())
            ?: throw kotlin.TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<cn.xsshome.taip.bean.TencentCompareResult>")
        // Positions 0 and 1 tag the detections so the subscriber can tell path1's result from
        // path2's.
        val detectSub1 = model?.decodeFile(path1, TencentDetectResult::class.java, 0)
            ?.subscribeOn(Schedulers.io())
        val detectSub2 = model?.decodeFile(path2, TencentDetectResult::class.java, 1)
            ?.subscribeOn(Schedulers.io())
        // merge interleaves the three streams, so results can arrive in any order; the counter
        // below, not the order, decides when the result is complete.
        return Observable.merge<TencentResult>(
            compareSub, detectSub1, detectSub2
        )
            .filter {
                var isSuccess = false
                when (it) {
                    is TencentDetectResult -> {
                        if (it.ret == 0) {
                            isSuccess = true
                        }
                    }
                    is TencentCompareResult -> {
                        // A comparison passes only when both the call's return code and the
                        // service's fail_flag are zero; for example ret 0 with fail_flag 1 is
                        // rejected.
                        if (it.ret == 0 && it.data.fail_flag == 0) {
                            isSuccess = true
                        }
                        // Only a failed comparison shows the error; a failed detection is dropped
                        // silently.
                        if (!isSuccess) {
                            mView.showFaceError()
                        }
                    }
                }
                isSuccess
            }
            .compose(RxSchedulers.threadTransformer())
            ?.subscribe({

                when (it) {
                    is TencentDetectResult -> {
                        if (it.position == 0) {
                            compareResult.face1 = FaceResultMapper.fromTencent(it)
                            LogUtil.logDebug(
                                tag,
                                "腾讯AI相似度人脸1——识别结果：$it"
                            )
                        } else {
                            compareResult.face2 = FaceResultMapper.fromTencent(it)
                            LogUtil.logDebug(
                                tag,
                                "腾讯AI相似度人脸2——识别结果：$it"
                            )
                        }
                    }
                    is TencentCompareResult -> {
                        // Only the comparison carries the similarity score; the two detections
                        // supply the faces.
                        compareResult.confidence = it.data.similarity // 腾讯AI给出的人脸相似度
                        LogUtil.logDebug(
                            tag,
                            "腾讯AI相似度识别结果：$it"
                        )
                    }
                }
                // Reaches 3 only if all three responses pass; a single rejected detection leaves
                // it at 2 and the view gets nothing.
                responseCount++
                if (responseCount == 3) {
                    mView.showCompareResult(compareResult)
                }
            }, {
                mView.showFaceError()
            })
    }

    override fun subscribeBabySearch(
        path1: String,
        path2: String
    ): Disposable? {
        TODO("not implemented")
    }

    override fun subscribeCompare(
        url: String,
        path: String
    ): Disposable? {
        TODO("not implemented")
    }

    override fun subscribeSingleDetect(path: String, position: Int): Disposable? {
        if (!NetworkUtil.isConnected()) {
            mView.showNetworkError()
            return null
        }
        // The caller's position becomes the result's position tag.
        var result = model?.decodeFile(path, TencentDetectResult::class.java, position)
            ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<cn.xsshome.taip.bean.TencentDetectResult>")
        // A response with a non-zero ret shows the face error and is dropped, so showDetectResult
        // is called only for successful detections.
        return result.filter {
            (it.ret == 0) // 如果识别结果返回错误码，则视为识别失败！
                .apply {
                    if (!this) {
                        mView.showFaceError()
                    }
                }
        }
            .compose(RxSchedulers.threadTransformer())
            ?.subscribe({
                LogUtil.logDebug(
                    tag,
                    "腾讯AI人脸识别结果：$it"
                )
                mView.showDetectResult(FaceResultMapper.fromTencent(it))
            }, {
                mView.showFaceError()
            })
    }
}
