/*
 * Wraps face-service calls into Observables: decodeFile for one detection, decodePair for a
 * comparison, and mergeDecode for two detections run together.
 */
package com.sollavex.astrology.horoscope.signs.face.tencent

import com.sollavex.astrology.horoscope.signs.face.FaceApi
import com.sollavex.face_plus.api.RxSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 腾讯AI人脸识别系统
 */
class TencentModel : FaceApi.FaceSearchService {

    override fun <T> search(path: String, outer_id: String, clazz: Class<T>, count: Int): Observable<T> {
        TODO("not implemented")
    }

    /**
     * Both detections start together and merge emits each as it finishes, so callers must use the
     * 0 and 1 tags, not the order, to tell them apart.
     */
    fun <T> mergeDecode(path1: String, path2: String, clazz: Class<T>) : Observable<T> {
        val from1 = decodeFile(path1, clazz, 0).subscribeOn(Schedulers.io())
        val from2 = decodeFile(path2, clazz, 1).subscribeOn(Schedulers.io())
        return Observable.merge(from1, from2)
    }

    fun <T> decodeFile(path: String, clazz: Class<T>, position: Int): Observable<T> {
        return Observable.create(SingleDecodeSubscribe(path, clazz, position))
            .compose(RxSchedulers.threadTransformer())
    }

    fun <T> decodePair(path1: String, path2: String, clazz: Class<T>) : Observable<T> {
        return Observable.create(PairDecodeSubscribe(path1, path2, clazz))
            .compose(RxSchedulers.threadTransformer())
    }
}
