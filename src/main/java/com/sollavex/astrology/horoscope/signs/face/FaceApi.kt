/*
 * Declares three contracts for the face features: a view that receives results, user lists and
 * error signals; a subscription API whose calls start work on one or two image paths or a URL; and
 * a search service. Each subscription method returns a nullable RxJava Disposable, which the
 * caller keeps in order to cancel the work. The search service instead returns an Observable whose
 * item is parsed into the class the caller passes.
 */
package com.sollavex.astrology.horoscope.signs.face

import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult
import com.sollavex.face_plus.bean.FaceplusUser
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

interface FaceApi {
    interface FaceResultView {
        fun showFaceError()
        fun showUsers(users: List<FaceplusUser>)
        fun showDetectResult(result: FaceDetectResult?)
        fun showCompareResult(result: FaceCompareResult?)
        fun showRetestResult(result: FaceCompareResult?)
        /**
         * Network failures and server failures are reported through separate callbacks, so a view
         * can react to each in its own way.
         */
        fun showNetworkError()
        fun showSearchResults(users: List<FaceplusUser>, ethnicity: String)
        fun onServerError()
        fun showPkResult(pkResult: FacePkResult?)
    }

    interface FaceSubscriptionApi {

        /**
         * The return type is nullable, so callers must handle a null result before disposing it.
         */
        fun subscribeBabySearch(path1: String, path2: String): Disposable?
        fun subscribePairCompare(path1: String, path2: String): Disposable?
        fun subscribeCompare(url: String, path: String): Disposable?
        fun subscribePairDetect(path1: String, path2: String): Disposable?
        fun subscribeArtistSearch(path: String, outerId: String, count: Int = 1): Disposable?
        fun subscribeSingleDetect(path: String, position: Int): Disposable?
    }

    interface FaceSearchService {
        /**
         * The response is parsed into clz; count defaults to 1 when the caller gives none.
         */
        fun <T> search(path: String, outerId: String, clz: Class<T>, count: Int = 1): Observable<T>
    }
}
