/*
 * Performs one blocking face detection on a file's bytes and emits the parsed response, tagged
 * with the requested position when it is a detection result.
 */
package com.sollavex.astrology.horoscope.signs.face.tencent

import cn.xsshome.taip.bean.TencentDetectResult
import cn.xsshome.taip.util.FileUtil
import com.google.gson.Gson
import com.sollavex.astrology.horoscope.signs.LeApplication
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 腾讯AI人脸识别订阅，识别单个文件
 */
internal class SingleDecodeSubscribe<T>(
    private val path: String,
    private val clazz: Class<T>,
    private val position: Int
) :
    ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        val bytes = FileUtil.readFileByBytes(path)
        val taip = LeApplication.getFaceClient()
        val json = taip?.detect(bytes)
        val obj = Gson().fromJson(json, clazz)
        if (obj is TencentDetectResult) {
            obj.setPosition(position)
        }
        // The !! turns a null parse into a NullPointerException, which Observable.create reports
        // as onError.
        emitter.onNext(obj!!)
    }
}
