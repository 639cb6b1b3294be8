package com.sollavex.astrology.horoscope.signs.face.factory

import com.sollavex.astrology.horoscope.signs.face.FaceApi
import com.sollavex.astrology.horoscope.signs.face.tencent.TencentModel
import com.sollavex.astrology.horoscope.signs.face.remote.FaceRemoteSource

object ModelFactory {

    // Returns the model for the given implementation class, or null if the class is not supported
    fun <T> create(clazz: Class<T>): FaceApi.FaceSearchService? {
        var model: FaceApi.FaceSearchService? = null
        // Matching is by exact class equality, so a subclass of either supported type falls
        // through and yields null; each call builds a new instance.
        if (clazz == FaceRemoteSource::class.java) {
            model = FaceRemoteSource()
        } else if (clazz == TencentModel::class.java) {
            model = TencentModel()
        }
        return model
    }
}
