/*
 * Singleton that builds two Retrofit instances over one OkHttp client. One decodes JSON with Gson
 * and the other decodes XML with SimpleXml, and both return RxJava 2 observables. Each public
 * method creates a FaceService proxy, fills in the key and secret from ApiKeys at call time, and
 * passes the call through RxSchedulers so results arrive on the Android main thread. The two
 * detect methods also stamp the caller's position onto each result. The constructor is private, so
 * getInstance is the only way to get a client.
 */
package com.sollavex.face_plus.api

import com.sollavex.face_plus.ApiKeys
import com.sollavex.face_plus.bean.FaceplusDetectResult
import com.sollavex.face_plus.bean.ListBucketResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class ApiClient private constructor() {

    private val TAG = this.javaClass.simpleName

    /**
     * Both are set once in init and never reassigned, so the non-null assertions in createService
     * and createXmlService hold after construction.
     */
    private var retrofit: Retrofit? = null
    private var xmlRetrofit: Retrofit? = null

    init {
        initRetrofit()
    }


    private fun initRetrofit() {
        // Each of the three builder calls receives the same TIMEOUT_SECONDS value, 60 in
        // TimeUnit.SECONDS.
        val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        val okHttpClient = builder.build()
        retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()

        // Shares the OkHttp client and base URL with the JSON instance; only the converter
        // differs, which lets listBuckets parse an XML body.
        xmlRetrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
    }

    /**
     * Builds a new service proxy on every call instead of keeping one.
     */
    private fun <T> createService(serviceClass: Class<T>): T {
        return retrofit!!.create(serviceClass)
    }

    private fun <T> createXmlService(serviceClass: Class<T>): T {
        return xmlRetrofit!!.create(serviceClass)
    }

    /**
     * imageBase64 is sent as the image_base64 field, with return_landmark 1 and a fixed list of
     * attributes; each result is then tagged with position.
     */
    fun detectFaceBase64(imageBase64: String, position: Int): Observable<*> {
        return createService(FaceService::class.java)
                .detectFaceBase64(ApiKeys.apiKey, ApiKeys.apiSecret, imageBase64, 1, "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose")
                .compose(RxSchedulers.threadTransformer())
                .doOnNext(ImageDetectPositionConsumer(position))
    }

    /**
     * Same options as detectFaceBase64, but imgUrl goes in the image_url field and tagging uses
     * UrlDetectPositionConsumer.
     */
    fun detectFaceUrl(imgUrl: String, position: Int): Observable<*> {
        return createService(FaceService::class.java)
                .detectFaceUrl(ApiKeys.apiKey, ApiKeys.apiSecret, imgUrl, 1, "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose")
                .compose(RxSchedulers.threadTransformer())
                .doOnNext(UrlDetectPositionConsumer(position))
    }

    /**
     * Both arguments go out as base64 image fields, and the typed result is exposed as
     * Observable<*>.
     */
    fun compareFaceBase64(imageBase64_1: String, imageBase64_2: String): Observable<*> {
        return createService(FaceService::class.java)
                .compareFaceBase64(ApiKeys.apiKey, ApiKeys.apiSecret, imageBase64_1, imageBase64_2)
                .compose(RxSchedulers.threadTransformer())
    }

    fun compareFaceUrl(imgUrl: String, imageBase64: String): Observable<*> {
        return createService(FaceService::class.java)
                .compareFaceUrl(ApiKeys.apiKey, ApiKeys.apiSecret, imgUrl, imageBase64)
                .compose(RxSchedulers.threadTransformer())
    }


    /**
     * imageBase64 is sent as image_base64 with the face set's outerId and the requested result
     * count.
     */
    fun searchFace(imageBase64: String, outerId: String, returnResultCount: Int): Observable<*> {
        return createService(FaceService::class.java)
                .searchFace(ApiKeys.apiKey, ApiKeys.apiSecret, imageBase64, outerId, returnResultCount)
                .compose(RxSchedulers.threadTransformer())
    }

    /**
     * face_tokens is forwarded as a single string field.
     */
    fun createFaceset(outerId: String, face_tokens: String): Observable<*> {
        return createService(FaceService::class.java)
                .createFaceset(ApiKeys.apiKey, ApiKeys.apiSecret, outerId, face_tokens)
                .compose(RxSchedulers.threadTransformer())
    }

    fun deleteFaceset(outerId: String, checkEmpty: Int): Observable<*> {
        return createService(FaceService::class.java)
                .deleteFaceset(ApiKeys.apiKey, ApiKeys.apiSecret, outerId, checkEmpty)
                .compose(RxSchedulers.threadTransformer())
    }

    /**
     * The only call that uses the XML instance, since its result is an XML document typed as
     * ListBucketResult.
     */
    fun listBuckets(): Observable<ListBucketResult> {
        return createXmlService(FaceService::class.java)
                .listBuckets(System.getProperty("face.bucket.url", "https://s3-us-west-2.amazonaws.com/example-bucket/"))
                .compose(RxSchedulers.threadTransformer())
    }

    // Tags each detection result with the index of the image it was requested for
    private class ImageDetectPositionConsumer(private val position: Int) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            applyPosition(o as FaceplusDetectResult)
        }

        private fun applyPosition(result: FaceplusDetectResult?) {
            if (result is FaceplusDetectResult) {
                // position is the value the caller passed to detectFaceBase64, so a caller that
                // sends several detections can match each reply to its image.
                result.position = position
            }
        }
    }

    /**
     * Does the same tagging as ImageDetectPositionConsumer, for results of detectFaceUrl.
     */
    private class UrlDetectPositionConsumer(private val position: Int) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            applyPosition(o as FaceplusDetectResult)
        }

        private fun applyPosition(result: FaceplusDetectResult?) {
            if (result is FaceplusDetectResult) {
                result.position = position
            }
        }
    }

    companion object {
        /**
         * Volatile, so a thread that reads it outside the synchronized block sees a fully built
         * client once the reference is set.
         */
        @Volatile
        private var instance: ApiClient? = null

        private var BASE_URL = System.getProperty("faceplus.api.url", "https://api-cn.faceplusplus.com")

        /**
         * Shared by all three timeout calls in initRetrofit.
         */
        private var TIMEOUT_SECONDS: Long = 60

        /**
         * Double-checked locking: the outer null check skips the lock once the client exists, and
         * the inner check keeps two racing callers from each building one. Since instance is never
         * cleared, the result is non-null despite the nullable type.
         */
        fun getInstance(): ApiClient? {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance
        }
    }


}
