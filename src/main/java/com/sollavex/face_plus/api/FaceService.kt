/*
 * Retrofit interface that declares the face API calls as form-encoded POSTs to paths under the
 * base URL, plus one GET to an absolute URL. Each call returns an RxJava observable of a typed
 * result bean. Every POST carries the key and secret as form fields, and ApiClient supplies both
 * along with the converter that decodes each result.
 */
package com.sollavex.face_plus.api

import com.sollavex.face_plus.bean.FaceplusCompareResult
import com.sollavex.face_plus.bean.FaceplusDetectResult
import com.sollavex.face_plus.bean.FaceplusSearchResult
import com.sollavex.face_plus.bean.Faceset
import com.sollavex.face_plus.bean.ListBucketResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface FaceService {

    @FormUrlEncoded
    @POST("/facepp/v3/detect")
    fun detectFaceBase64(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("image_base64") imageBase64: String,
                         @Field("return_landmark") returnLandmark: Int, @Field("return_attributes") returnAttributes: String): Observable<FaceplusDetectResult>

    /**
     * Same path and options as detectFaceBase64; the only difference is sending image_url instead
     * of image_base64.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/detect")
    fun detectFaceUrl(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("image_url") imageUrl: String,
                      @Field("return_landmark") returnLandmark: Int, @Field("return_attributes") returnAttributes: String): Observable<FaceplusDetectResult>

    /**
     * The two images go in image_base64_1 and image_base64_2.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/compare")
    fun compareFaceBase64(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("image_base64_1") imageBase64_1: String,
                          @Field("image_base64_2") imageBase64_2: String): Observable<FaceplusCompareResult>

    /**
     * The first image goes as image_url1, and the second parameter uses the image_base64_2 field
     * name.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/compare")
    fun compareFaceUrl(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("image_url1") imageUrl1: String,
                       @Field("image_base64_2") imageBase64_2: String): Observable<FaceplusCompareResult>

    /**
     * outer_id picks the face set, and return_result_count is sent as an integer field.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/search")
    fun searchFace(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("image_base64") imageBase64: String,
                   @Field("outer_id") outerId: String, @Field("return_result_count") returnResultCount: Int): Observable<FaceplusSearchResult>

    /**
     * face_tokens travels as one form field, and the response decodes into a Faceset.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/faceset/create")
    fun createFaceset(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("outer_id") outerId: String, @Field("face_tokens") face_tokens: String): Observable<Faceset>

    /**
     * Returns a Faceset like create; check_empty is sent as an integer.
     */
    @FormUrlEncoded
    @POST("/facepp/v3/faceset/delete")
    fun deleteFaceset(@Field("api_key") apiKey: String, @Field("api_secret") apiSecret: String, @Field("outer_id") outerId: String, @Field("check_empty") checkEmpty: Int): Observable<Faceset>

    @GET
    fun listBuckets(@Url url: String): Observable<ListBucketResult>
}
