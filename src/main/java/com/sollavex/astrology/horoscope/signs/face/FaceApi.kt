package com.sollavex.astrology.horoscope.signs.face

import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult
import com.sollavex.face_plus.bean.FaceplusUser
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Contracts between the face screens, the request layer and the search backend.
 */
interface FaceApi {
    interface FaceResultView {
        fun showFaceError()
        fun showUsers(users: List<FaceplusUser>)
        fun showDetectResult(result: FaceDetectResult?)
        fun showCompareResult(result: FaceCompareResult?)
        fun showRetestResult(result: FaceCompareResult?)
        fun showNetworkError()
        fun showSearchResults(users: List<FaceplusUser>, ethnicity: String)
        fun onServerError()
        fun showPkResult(pkResult: FacePkResult?)
    }

    interface FaceSubscriptionApi {

        fun subscribeDetect(url: String, key: String): Disposable?
        fun subscribeByUrl(url: String, key: String): Disposable?
        fun subscribeCompare(url: String, key: String): Disposable?
        fun subscribeUser(url: String, key: String): Disposable?
        fun subscribeWithRetry(url: String, key: String, retryCount: Int = 1): Disposable?
        fun subscribeDelayed(url: String, retryCount: Int): Disposable?
    }

    interface FaceSearchService {
        /**
         * The response is parsed into clz; offset defaults to 1 when the caller gives none.
         */
        fun <T> search(token: String, keyword: String, clz: Class<T>, offset: Int = 1): Observable<T>
    }
}
