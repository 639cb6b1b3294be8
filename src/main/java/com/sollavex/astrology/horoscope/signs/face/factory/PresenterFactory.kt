package com.sollavex.astrology.horoscope.signs.face.factory

import com.sollavex.astrology.horoscope.signs.face.FaceApi
import com.sollavex.astrology.horoscope.signs.face.tencent.FaceDetectPresenter
import com.sollavex.astrology.horoscope.signs.face.remote.FacePresenter

object PresenterFactory {

    // Returns the presenter for the given implementation class, or null if the class is not supported
    fun <T> create(view: FaceApi.FaceResultView, clazz: Class<out T>): FaceApi.FaceSubscriptionApi? {
        var presenter: FaceApi.FaceSubscriptionApi? = null

        // Exact class equality only: subclasses and unsupported classes leave the result null, so
        // callers must handle null. Each call creates a new presenter bound to the given view.
        if (clazz == FacePresenter::class.java) {
            presenter = FacePresenter(view)
        } else if (clazz == FaceDetectPresenter::class.java) {
            presenter = FaceDetectPresenter(view)
        }
        return presenter
    }
}
