// Client side of the app's cloud server (stubs/ has the replacement): conversion, table recognition, VIP and orders.
package app.scanner.ui

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Uploads and their result queries come in pairs: convert/upload with convert/result, and
 * ocr/form/upload with ocr/form/result; the result queries take a taskId.
 */
interface PayApi {
    @Multipart
    @POST("convert/upload")
    fun uploadFile(@Part file: MultipartBody.Part, @Part("type") type: RequestBody, @Query("token") token: String?): ApiCall<UploadResultBean>

    /**
     * A null token is left out of the query by Retrofit.
     */
    @GET("convert/result")
    fun pullResult(@Query("taskId") taskId: String, @Query("token") token: String?): ApiCall<PullResultBean>

    @Multipart
    @POST("ocr/form/upload")
    fun uploadOcr(@Part file: MultipartBody.Part, @Part("type") type: RequestBody, @Query("token") token: String?): ApiCall<UploadResultBean>

    /**
     * Unlike pullResult, this query sends no token.
     */
    @GET("ocr/form/result")
    fun formResult(@Query("taskId") taskId: String): ApiCall<FormResultBean>

    /**
     * Form-encoded, so each Field becomes a body field; here the token and returnUrl are non-null,
     * unlike the query tokens.
     */
    @FormUrlEncoded
    @POST("order/create")
    fun createOrder(
        @Field("payType") payType: Int, @Field("channel") channel: Int,
        @Field("token") token: String, @Field("returnUrl") returnUrl: String
    ): ApiCall<OrderResponse>

    /**
     * Same as createOrder, plus a wxPay field.
     */
    @FormUrlEncoded
    @POST("order/createContinuous")
    fun createContinuousOrder(
        @Field("payType") payType: Int, @Field("channel") channel: Int, @Field("wxPay") wxPay: String,
        @Field("token") token: String, @Field("returnUrl") returnUrl: String
    ): ApiCall<OrderResponse>

    /**
     * Order state and the VIP calls return a plain Retrofit Call rather than ApiCall.
     */
    @GET("order/state")
    fun queryOrderState(@Query("orderNo") orderNo: String?, @Query("uid") uid: String): Call<OrderStateResponse>

    @GET("vip/info")
    fun getVipInfo(@Query("token") token: String?): Call<VipInfo>

    /**
     * Sends the old and new tokens; the answer body is left untyped.
     */
    @FormUrlEncoded
    @POST("vip/transfer")
    fun transferVip(@Field("oldToken") oldToken: String?, @Field("newToken") newToken: String?): Call<Any>
}

/** The callers reach the one API under three names. */
object PayApiClient {
    /**
     * Each accessor builds the API through CloudConfig.create; instance and getInstance return
     * whatever getApi returns.
     */
    fun getApi(): PayApi = CloudConfig.create(PayApi::class.java)

    fun instance(): PayApi = getApi()

    fun getInstance(): PayApi = getApi()
}
