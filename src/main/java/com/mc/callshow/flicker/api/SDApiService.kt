/*
 * Declares the app's Retrofit calls as suspend functions, so callers run them from coroutines and
 * get the parsed body or an exception. One interface serves every host: each
 * SDCommonRetrofitClient builds it against a single base URL, and only the paths that host serves
 * make sense on it. Backend calls return the SDResponse envelope, and the content and location
 * calls return their beans directly. getTranslation takes an access token as a query parameter,
 * alongside form parts and the image part.
 */
package com.mc.callshow.flicker.api

import com.mc.callshow.flicker.bean.SDAgreementResponse
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.bean.SDColumnSubBean
import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.bean.SDPhoneAddressBean
import com.mc.callshow.flicker.bean.SDRmSearchBean
import com.mc.callshow.flicker.bean.SDUpdateBean
import com.mc.callshow.flicker.bean.SDUpdateRequest
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.bean.SDVideoSubBean
import com.mc.callshow.flicker.ui.translate.BdTokenResponse
import com.mc.callshow.flicker.ui.translate.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The calls of the four hosts of [SDCommonRetrofitClient]: 1 the app's backend, 2 the ring and
 * video content service, 3 the phone-number location service, 4 the picture-translation service.
 */
interface SDApiService {

    @POST("config/update")
    suspend fun getUpdate(@Body body: SDUpdateRequest): SDResponse<SDUpdateBean>

    @POST("feedback")
    suspend fun getFeedResult(@Body body: SDFeedbackBean): SDResponse<String>

    @GET("config/agreement")
    suspend fun getAgreementConfig(): SDResponse<List<SDAgreementResponse?>>

    @GET("ring/column/list")
    suspend fun getColumnList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDColumnListBean

    @GET("ring/column/sub")
    suspend fun getColumnSub(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDColumnSubBean

    @GET("ring/search/hot")
    suspend fun getRmSearchList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDRmSearchBean

    @GET("ring/search")
    suspend fun getSearchLbList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDColumnListBean

    @GET("ring/search/keyword")
    suspend fun getsearchList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDColumnListBean

    @GET("video/column/sub")
    suspend fun getVideoSub(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDVideoSubBean

    @GET("video/column/list")
    suspend fun getVideoList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SDVideoListBean

    @GET("phone/location")
    suspend fun getPhoneAddreess(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): SDPhoneAddressBean

    /**
     * grant_type is fixed in the path's query string, and Retrofit appends client_id and
     * client_secret after it.
     */
    @POST("oauth/2.0/token?grant_type=client_credentials")
    suspend fun getToken(@Query("client_id") ak: String, @Query("client_secret") sk: String): BdTokenResponse

    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap params: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): SDResponse<TranslationResponse>
}
