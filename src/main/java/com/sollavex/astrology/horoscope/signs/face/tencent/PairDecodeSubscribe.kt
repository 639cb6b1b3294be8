package com.sollavex.astrology.horoscope.signs.face.tencent

import cn.xsshome.taip.util.FileUtil
import com.google.gson.Gson
import com.sollavex.astrology.horoscope.signs.LeApplication
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 腾讯AI人脸识别订阅，识别两个文件的相似度
 */
internal class PairDecodeSubscribe<T>(
    private val path1: String,
    private val path2: String,
    private val clazz: Class<T>
) :
    ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        // Both files are read before the client is fetched, so a read failure happens before any
        // network call.
        val bytes1 = FileUtil.readFileByBytes(path1)
        val bytes2 = FileUtil.readFileByBytes(path2)
        val taip = LeApplication.getFaceClient()
        // If no face client is available, json is null and Gson returns null, which ends the
        // stream with an error.
        val json = taip?.faceCompare(bytes1, bytes2)
        // Exactly one item is emitted and onComplete is never called, so the stream stays open
        // after the result.
        emitter.onNext(Gson().fromJson(json, clazz)!!)
    }
}
