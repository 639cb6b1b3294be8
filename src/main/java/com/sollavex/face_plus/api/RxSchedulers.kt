/*
 * Supplies one shared transformer that puts subscription and disposal on the scheduler returned by
 * Schedulers.io() and delivers emissions on the Android main thread.
 */
package com.sollavex.face_plus.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    fun <T> threadTransformer(): ObservableTransformer<T, T> {
        // The unchecked cast works because the transformer only changes threads and never touches
        // items, so one instance serves every T.
        return IoMainTransformer as ObservableTransformer<T, T>
    }

    private object IoMainTransformer : ObservableTransformer<Any, Any> {

        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
