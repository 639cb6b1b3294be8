/*
 * Sends face images, given as paths, through a FaceRemoteSource and reports each outcome to a
 * FaceResultView. Every subscribe method first checks connectivity; offline, it calls
 * showNetworkError and returns null instead of a Disposable. Online, it builds an RxJava chain
 * whose filter steps call onServerError or showFaceError and drop bad responses, while surviving
 * results are mapped with FaceResultMapper and handed to the view. The compare and PK flows fill
 * one shared result object from several responses and show it on completion. The baby search
 * chains detect, search, faceset creation and a second search, and deleteFaceset removes the
 * temporary faceset and clears the BabyNameProvider key.
 */
package com.sollavex.astrology.horoscope.signs.face.remote

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sollavex.astrology.horoscope.signs.face.FaceApi.FaceResultView
import com.sollavex.astrology.horoscope.signs.face.FaceApi.FaceSubscriptionApi
import com.sollavex.astrology.horoscope.signs.face.analysis.BabyNameProvider
import com.sollavex.astrology.horoscope.signs.face.analysis.FaceResultMapper
import com.sollavex.astrology.horoscope.signs.face.factory.ModelFactory
import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.NetworkUtil
import com.sollavex.face_plus.bean.FaceplusCompareResult
import com.sollavex.face_plus.bean.FaceplusDetectResult
import com.sollavex.face_plus.bean.FaceplusResult
import com.sollavex.face_plus.bean.FaceplusSearchResult
import com.sollavex.face_plus.bean.Faceset
import com.sollavex.face_plus.api.RxSchedulers
import com.sollavex.face_plus.validation.FaceplusValidator
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Callers own the returned Disposable and must dispose it to stop a running chain; a null return
 * means the view was already told there is no network.
 */
class FacePresenter(val view: FaceResultView) : FaceSubscriptionApi {

    /**
     * Used as the tag for every LogUtil call in this class, so log lines carry the runtime class
     * name.
     */
    val logTag = javaClass.simpleName

    private var model: FaceRemoteSource? = null

    init {
        // The factory result is cast to FaceRemoteSource, so a factory that returns another type
        // fails here at construction; every later use goes through model?. calls.
        model = ModelFactory.create(FaceRemoteSource::class.java) as FaceRemoteSource
    }

    /**
     * Detects a single face from path. An invalid result calls view.onServerError(). A valid result
     * with no faces calls view.showFaceError(). Neither reaches showDetectResult.
     */
    override fun subscribeSingleDetect(path: String, position: Int): Disposable? {
        // The connectivity check runs once, before any request; the Disposable is returned only
        // when the chain was actually subscribed.
        return if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            null
        } else {
            (model?.fetchByPath(path, FaceplusDetectResult::class.java, position) as Observable<FaceplusDetectResult>)
                    .filter {
                        // 过滤掉isValid() == false 和未识别到人脸的结果
                        val valid = FaceplusValidator.isValid(it) && it.faces.isNotEmpty()
                        // A response can fail in two ways: isValid false is reported as a server
                        // error, while a valid response with an empty faces list is reported as no
                        // face found.
                        if (!valid) {
                            if (!FaceplusValidator.isValid(it)) {
                                view.onServerError()
                            } else {
                                view.showFaceError()
                            }
                        }
                        valid
                    }
                    .compose(RxSchedulers.threadTransformer<FaceplusDetectResult>())
                    .subscribe(Consumer { result ->
                        LogUtil.logDebug(logTag, "face++人脸识别结果：$result")
                        // Only results that passed the filter arrive here, so fromFaceplus always
                        // gets a valid response with at least one face.
                        view.showDetectResult(FaceResultMapper.fromFaceplus(result))
                    },
                            Consumer { view.showFaceError() })
        }
    }

    override fun subscribePairCompare(path1: String, path2: String): Disposable? {
        return if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            null
        } else {

            // This one object is shared by the three requests below; onNext fills its fields in
            // whatever order responses arrive, and it is shown only when all sources have
            // completed.
            val compareResult = FaceCompareResult()
            // Each source gets its own io scheduler so the compare request and both detect
            // requests can run at the same time inside merge.
            val compareObservable = model?.fetchPairByPath(path1, path2, FaceplusCompareResult::class.java)?.subscribeOn(Schedulers.io())
            // The third argument tags the response with a position, 0 here and 1 below, which
            // onNext reads to decide whether it fills face1 or face2.
            val detectOne = model?.fetchByPath(path1, FaceplusDetectResult::class.java, 0)?.subscribeOn(Schedulers.io())
            val detectTwo = model?.fetchByPath(path2, FaceplusDetectResult::class.java, 1)?.subscribeOn(Schedulers.io())

            Observable.merge(compareObservable, detectOne, detectTwo)
                    .filter { faceplusResult ->
                        if (faceplusResult is FaceplusCompareResult) { // 相似度结果
                            // The compare response needs faces found in both images; for example,
                            // faces1 with one entry and faces2 empty leads to showFaceError and
                            // the confidence is never set.
                            if (!FaceplusValidator.isValid(faceplusResult) || faceplusResult.faces1.isEmpty() || faceplusResult.faces2.isEmpty()) {
                                if (!FaceplusValidator.isValid(faceplusResult)) {
                                    view.onServerError()
                                } else {
                                    view.showFaceError()
                                }
                                false
                            } else true
                        } else if (faceplusResult is FaceplusDetectResult) {
                            // Unlike the compare branch, a valid detect response with no faces is
                            // dropped without any view call, so only the compare branch reports
                            // the missing face.
                            if (!FaceplusValidator.isValid(faceplusResult) || faceplusResult.faces.isEmpty()) {
                                if (!FaceplusValidator.isValid(faceplusResult)) {
                                    view.onServerError()
                                }
                                false
                            } else true
                        } else
                            false
                    }
                    .compose(RxSchedulers.threadTransformer<FaceplusResult>())
                    .subscribe(Consumer<FaceplusResult> { result ->
                        if (result is FaceplusDetectResult) {
                            // Any position other than 0 goes to face2, so detectTwo's position 1
                            // fills face2.
                            if (result.position == 0) {
                                LogUtil.logDebug(logTag, "face++相似度人脸1——识别结果：" + result.toString())
                                compareResult.face1 = FaceResultMapper.fromFaceplus(result)
                            } else {
                                LogUtil.logDebug(logTag, "face++相似度人脸2——识别结果：" + result.toString())
                                compareResult.face2 = FaceResultMapper.fromFaceplus(result)
                            }
                        } else if (result is FaceplusCompareResult) {
                            LogUtil.logDebug(logTag, "face++相似度识别结果：" + result.toString())
                            // Confidence comes only from the compare response; the detect
                            // responses never touch it.
                            compareResult.confidence = result.confidence
                        }
                    }, Consumer { view.showFaceError() }, Action {
                        // The completion action runs only when all three merged sources complete
                        // without error; an error from any of them goes to the error consumer
                        // instead, and showCompareResult is not called.
                        view.showCompareResult(compareResult)
                    })
        }
    }

    /**
     * Sends both paths through one fetchFromBothPaths request whose emissions carry a position,
     * and collects them into a FacePkResult shown on completion.
     */
    override fun subscribePairDetect(path1: String, path2: String): Disposable? {
        return if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            null
        } else {
            // Filled by onNext per position; a response dropped by the filter leaves its face
            // field as FacePkResult sets it, yet showPkResult still runs at completion, e.g. no
            // face in path2 gives showFaceError and then a result with only face1.
            val pkResult = FacePkResult()

            (model?.fetchFromBothPaths(path1, path2, FaceplusDetectResult::class.java) as Observable<FaceplusDetectResult>)
                    .filter {
                        val valid = FaceplusValidator.isValid(it) && it.faces.isNotEmpty()
                        if (!valid) {
                            if (!FaceplusValidator.isValid(it)) {
                                view.onServerError()
                            } else {
                                view.showFaceError()
                            }
                        }
                        valid
                    }
                    .compose(RxSchedulers.threadTransformer<FaceplusDetectResult>())
                    .subscribe(Consumer {
                        if (it.position == 0) {
                            LogUtil.logDebug(logTag, "face++PK人脸1——识别结果：" + it.toString())
                            pkResult.face1 = FaceResultMapper.fromFaceplus(it)
                        } else {
                            LogUtil.logDebug(logTag, "face++PK人脸2——识别结果：" + it.toString())
                            pkResult.face2 = FaceResultMapper.fromFaceplus(it)
                        }
                    },
                            Consumer { view.showFaceError() },
                            Action {
                                view.showPkResult(pkResult)
                            })
        }
    }

    /**
     * An empty search result calls view.showFaceError() and is dropped. Only non-empty result lists
     * reach showUsers.
     */
    override fun subscribeArtistSearch(path: String, outer_id: String, count: Int): Disposable? {
        // count is passed to search as the number of matches to ask for, and outer_id names the
        // faceset that is searched.
        return if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            null
        } else
            (model?.search(path, outer_id, FaceplusSearchResult::class.java, count) as Observable<FaceplusSearchResult>)
                    .filter { faceplusSearchResult ->
                        if (faceplusSearchResult.results.isEmpty()) {
                            // Unlike the detect flows, this filter does not check isValid, so only
                            // the results list decides the outcome.
                            view.showFaceError()
                            false
                        } else
                            true
                    }
                    .compose<FaceplusSearchResult>(RxSchedulers.threadTransformer<FaceplusSearchResult>())
                    .subscribe(Consumer<FaceplusSearchResult> { result ->
                        LogUtil.logDebug(logTag, "face++人脸搜索结果：$result")
                        // The whole results list is passed on as returned, without reordering or
                        // trimming.
                        view.showUsers(result.results)
                    },
                            Consumer { view.showFaceError() })
    }

    /**
     * Runs a chain of requests. It detects the first face and picks a baby faceset from that
     * face's ethnicity. It searches that faceset for matches and puts the matching tokens into a
     * temporary faceset under tempKey. Then it searches the second face against that temporary
     * set. Every step that fails calls view.showFaceError() and filters the item out, so later steps
     * and the success handler never run for it.
     */
    override fun subscribeBabySearch(path1: String, path2: String): Disposable? {
        if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            return null
        }
        // The key is read once, so the faceset creation, the second search and both delete calls
        // all use the same name.
        val tempKey = BabyNameProvider.getInstance().key

        // Written inside the first map and read in the success consumer, so the ethnicity found
        // for face one travels with the final results.
        var ethnicity = ""

        // 0. 检测人脸
        return (model?.fetchByPath(path1, FaceplusDetectResult::class.java, 0) as Observable<FaceplusDetectResult>)
                // 1. 查询baby faceset outerId
                .map<String> { faceplusDetectResult ->
                    if (!faceplusDetectResult.faces.isEmpty()) {
                        // Only the first detected face decides the ethnicity; any other faces in
                        // the image are ignored.
                        ethnicity = faceplusDetectResult.faces[0].attributes.ethnicity.value
                    }
                    LogUtil.logDebug(logTag, "肤色: " + ethnicity)
                    // An empty ethnicity maps to an empty outerId, which the next filter turns
                    // into showFaceError and an end to the chain.
                    val outerId = if (!TextUtils.isEmpty(ethnicity)) BabyNameProvider.getInstance().getBabyName(ethnicity) else ""
                    LogUtil.logDebug(logTag, "对应的baby Faceset outerId: $outerId")
                    outerId
                }
                // 2. 找到了baby outer_id
                .filter {
                    val found = !TextUtils.isEmpty(it)
                    if (!found) {
                        LogUtil.logDebug(logTag, "第一个人脸为空")
                        view.showFaceError()
                    }
                    found
                }
                // 3. 根据outer_id 查找 faceToken
                .flatMap { outerIdBaby -> model?.search(path1, outerIdBaby, FaceplusSearchResult::class.java, 5) }
                // 4. 返回最相似的结果，是否有返回
                .filter { faceplusSearchResult ->
                    if (faceplusSearchResult.results.isEmpty()) {
                        // The search just above asks the baby faceset for up to 5 matches to
                        // path1; with none, the chain stops here before any faceset is created.
                        LogUtil.logWarn(logTag, "查询baby脸失败")
                        view.showFaceError()
                        false
                    } else {
                        LogUtil.logDebug(logTag, "查询baby脸成功, 返回baby脸数量:" + faceplusSearchResult.results.size)
                        true
                    }
                }
                // 5. 拼接faceToken
                .map { faceplusSearchResult ->
                    var allToken = ""
                    // Joins the tokens with commas and no trailing comma; for tokens t1, t2 and t3
                    // the loop yields "t1,", then "t1,t2,", then "t1,t2,t3", because the last
                    // index adds no separator.
                    for (i in faceplusSearchResult.results.indices) {
                        allToken += faceplusSearchResult.results[i].face_token
                        if (i != faceplusSearchResult.results.size - 1)
                            allToken += ","
                    }

                    LogUtil.logDebug(logTag, "拼接的facetokens: $allToken")
                    allToken
                }
                // 6. 创建临时faceset
                .flatMap { allToken -> model?.createFaceset(tempKey!!, allToken, Faceset::class.java) }
                // 7. 创建临时faceset返回结果，判断是否成功
                .filter { faceset ->
                    val success = TextUtils.isEmpty(faceset.error_message)

                    // Creation counts as successful only when error_message is empty; the second
                    // search, against the faceset named tempKey, runs only after that.
                    if (!success) {
                        LogUtil.logWarn(logTag, "face++创建faceset $tempKey 失败")
                        view.showFaceError()
                    } else {
                        LogUtil.logDebug(logTag, "face++创建faceset $tempKey 成功")
                    }
                    success
                }
                .flatMap { facesetResult -> model?.search(path2, tempKey!!, FaceplusSearchResult::class.java) }
                .subscribe(Consumer { faceplusSearchResult ->
                    if (!faceplusSearchResult.results.isEmpty()) {
                        // The second path is searched against the temporary faceset, so these
                        // results are the baby faces closest to face two among those that matched
                        // face one.
                        view.showSearchResults(faceplusSearchResult.results, ethnicity)
                    } else {
                        LogUtil.logDebug(logTag, "第二个人脸查询aaby失败")
                        view.showFaceError()
                    }
                    // The temporary faceset is deleted after every result that reaches this
                    // consumer, whether it had matches or not, and that delete also clears the
                    // key.
                    deleteFaceset(tempKey!!, 0)
                },
                        Consumer { error ->
                            view.showFaceError()
                            // The delete runs on every error, whichever step failed.
                            deleteFaceset(tempKey!!, 0)

                            if (error is HttpException) {
                                // For an HTTP failure, the error body is parsed as a
                                // FaceplusResult only so its error_message can be logged; an
                                // empty or non-JSON body logs null.
                                val errorJsonStr = error.response().errorBody()?.string()
                                // Any parse failure other than JsonSyntaxException is not caught
                                // here.
                                val facePlusResult = try {
                                    Gson().fromJson<FaceplusResult>(errorJsonStr, FaceplusResult::class.java)
                                } catch (e: JsonSyntaxException) {
                                    null
                                }
                                LogUtil.logDebug(logTag, "查询baby脸失败: " + facePlusResult?.error_message)
                            }
                        })
    }

    /**
     * Deletes the faceset with the given outer_id. It clears the BabyNameProvider key on both
     * success and error, so a new key is needed before the next subscribeBabySearch.
     */
    fun deleteFaceset(outer_id: String, checkEmpty: Int): Disposable? {
        // Has no connectivity check and no threadTransformer, and both callers ignore the returned
        // Disposable, so the delete runs to its end on its own.
        return (model?.deleteFaceset(outer_id, checkEmpty, Faceset::class.java) as Observable<Faceset>).subscribe(
                Consumer { faceset ->
                    BabyNameProvider.getInstance().clearKey()

                    // The key is cleared before this check, so it is cleared even when the server
                    // reports a delete error in error_message; that case is only logged.
                    val success = TextUtils.isEmpty(faceset.error_message)

                    LogUtil.logDebug(logTag, "face++删除faceset " + outer_id + ' '.toString() + if (success) "成功" else "失败")
                },
                Consumer { error ->
                    BabyNameProvider.getInstance().clearKey()
                    // A failed delete still calls showFaceError, so a baby search that already
                    // showed results can be followed by a face error on the view.
                    view.showFaceError()

                    if (error is HttpException) {
                        val errorJsonStr = error.response().errorBody()?.string()
                        val facePlusResult = try {
                            // The error body is read as a Faceset here rather than a
                            // FaceplusResult, and only its error_message is logged.
                            Gson().fromJson<Faceset>(errorJsonStr, Faceset::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        }
                        LogUtil.logDebug(logTag, "face++删除faceset " + outer_id + " 失败: " + facePlusResult?.error_message)
                    }
                })
    }

    /**
     * Same flow as subscribePairCompare, with url as face 0 and path as face 1. The result goes
     * to showRetestResult instead of showCompareResult.
     */
    override fun subscribeCompare(url: String, path: String): Disposable? {
        return if (!NetworkUtil.isConnected()) {
            view.showNetworkError()
            null
        } else {
            // Filled by the same position routing as subscribePairCompare, so the first argument,
            // url, becomes face1 and path becomes face2.
            val compareResult = FaceCompareResult()
            val compareObservable = model?.fetchPairByPath(url, path, FaceplusCompareResult::class.java)?.subscribeOn(Schedulers.io())
            val detectOne = model?.fetchByPath(url, FaceplusDetectResult::class.java, 0)?.subscribeOn(Schedulers.io())
            val detectTwo = model?.fetchByPath(path, FaceplusDetectResult::class.java, 1)?.subscribeOn(Schedulers.io())

            Observable.merge(compareObservable, detectOne, detectTwo)
                    .filter { faceplusResult ->
                        if (faceplusResult is FaceplusCompareResult) { // 相似度结果
                            // The compare response needs at least one face in each image; a valid
                            // response missing either side gives showFaceError.
                            if (!FaceplusValidator.isValid(faceplusResult) || faceplusResult.faces1.isEmpty() || faceplusResult.faces2.isEmpty()) {
                                if (!FaceplusValidator.isValid(faceplusResult)) {
                                    view.onServerError()
                                } else {
                                    view.showFaceError()
                                }
                                false
                            } else true
                        } else if (faceplusResult is FaceplusDetectResult) {
                            // A valid detect response with no faces is dropped with no view call,
                            // as in subscribePairCompare.
                            if (!FaceplusValidator.isValid(faceplusResult) || faceplusResult.faces.isEmpty()) {
                                if (!FaceplusValidator.isValid(faceplusResult)) {
                                    view.onServerError()
                                }
                                false
                            } else true
                        } else
                            false
                    }
                    .compose(RxSchedulers.threadTransformer<FaceplusResult>())
                    .subscribe(Consumer<FaceplusResult> { result ->
                        if (result is FaceplusDetectResult) {
                            if (result.position == 0) {
                                LogUtil.logDebug(logTag, "face++相似度人脸1——识别结果：" + result.toString())
                                compareResult.face1 = FaceResultMapper.fromFaceplus(result)
                            } else {
                                LogUtil.logDebug(logTag, "face++相似度人脸2——识别结果：" + result.toString())
                                compareResult.face2 = FaceResultMapper.fromFaceplus(result)
                            }
                        } else if (result is FaceplusCompareResult) {
                            LogUtil.logDebug(logTag, "face++相似度识别结果：" + result.toString())
                            // The confidence comes only from the compare response; if it was
                            // dropped, the retest result keeps whatever FaceCompareResult sets by
                            // default.
                            compareResult.confidence = result.confidence
                        }
                    }, Consumer { view.showFaceError() }, Action {
                        // Runs on completion, after all three requests, as in subscribePairCompare.
                        view.showRetestResult(compareResult)
                    })
        }
    }
}
