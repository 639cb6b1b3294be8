/*
 * Turns face detection, comparison, search and faceset calls into ApiClient Observables. A path
 * beginning with "http" is sent as a URL, and any other path is read as a local file and sent
 * Base64-encoded. Every method throws TypeCastException at call time when ApiClient.getInstance()
 * yields null. The clazz argument only fixes the generic type T.
 */
package com.sollavex.astrology.horoscope.signs.face.remote

import cn.xsshome.taip.util.Base64Util
import cn.xsshome.taip.util.UrlMethodUtil
import com.sollavex.astrology.horoscope.signs.face.FaceApi
import com.sollavex.face_plus.api.ApiClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.TypeCastException

class FaceRemoteSource : FaceApi.FaceSearchService {

    // 并发请求，合并结果
    fun <T> fetchFromBothPaths(path1: String, path2: String, clazz: Class<T>): Observable<T> {
        // Each source subscribes on an io thread, so both requests run at once; merge emits
        // results as they arrive rather than in path order, and an error from either source ends
        // the merged stream.
        val primary = fetchByPath(path1, clazz, 0).subscribeOn(Schedulers.io())
        val backup = fetchByPath(path2, clazz, 1).subscribeOn(Schedulers.io())
        return Observable.merge(primary, backup)
    }

    fun <T> fetchByPath(path: String, clazz: Class<T>, position: Int): Observable<T> {
        if (path.startsWith("http")) {
            // A missing client instance throws instead of returning an empty stream; the cast
            // to Observable<T> is unchecked, so clazz never checks the element type.
            return (ApiClient.getInstance()?.detectFaceUrl(path, position)
                    ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
        }
        return (ApiClient.getInstance()?.detectFaceBase64(Base64Util.encode(UrlMethodUtil.local2byte(path)), position)
                ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
    }

    /**
     * Only path1 decides between the URL branch and the file branch; path2 is always read as a
     * local file and Base64-encoded.
     */
    fun <T> fetchPairByPath(path1: String, path2: String, clazz: Class<T>): Observable<T> {
        if (path1.startsWith("http")) {
            return (ApiClient.getInstance()?.compareFaceUrl(path1, Base64Util.encode(UrlMethodUtil.local2byte(path2)))
                    ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
        }
        return (ApiClient.getInstance()?.compareFaceBase64(Base64Util.encode(UrlMethodUtil.local2byte(path1)), Base64Util.encode(UrlMethodUtil.local2byte(path2)))
                ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
    }

    /**
     * The image path is always treated as local, so a path starting with http also goes through
     * local2byte.
     */
    override fun <T> search(path: String, outer_id: String, clazz: Class<T>, count: Int): Observable<T> {
        return (ApiClient.getInstance()?.searchFace(Base64Util.encode(UrlMethodUtil.local2byte(path)), outer_id, count)
                ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
    }

    /**
     * outer_id and face_tokens go to ApiClient as given, with no formatting here.
     */
    fun <T> createFaceset(outer_id: String, face_tokens: String, clazz: Class<T>): Observable<T> {
        return (ApiClient.getInstance()?.createFaceset(outer_id, face_tokens)
                ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
    }

    /**
     * checkEmpty is passed to ApiClient unchanged.
     */
    fun <T> deleteFaceset(outer_id: String, checkEmpty: Int, clazz: Class<T>): Observable<T> {
        return (ApiClient.getInstance()?.deleteFaceset(outer_id, checkEmpty)
                ?: throw TypeCastException("null cannot be cast to non-null type io.reactivex.Observable<T>")) as Observable<T>
    }

}
