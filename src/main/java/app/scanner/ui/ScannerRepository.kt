// Client side of the app's cloud server (stubs/ has the replacement): coupons, quotas and translation.
package app.scanner.ui

import com.usercenter.UserAccountManager
import common.CouponResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints of the cloud server. The coupon, quota and consume calls return ApiCall; the
 * translation calls return a plain retrofit Call.
 */
interface ScannerApi {
    @GET("coupons")
    fun coupons(@Query("token") token: String?): ApiCall<CouponResponse>

    @GET("quota")
    fun quota(@Query("token") token: String?): ApiCall<QuotaResponse>

    @FormUrlEncoded
    @POST("quota/consume")
    fun consume(@Field("category") category: String, @Field("token") token: String): ApiCall<Any>

    @GET("translate/languages")
    fun languages(): Call<LanguageListResponse>

    @FormUrlEncoded
    @POST("translate/task")
    fun translate(@Field("text") text: String, @Field("from") from: String, @Field("to") to: String): Call<TranslateTaskResponse>

    @GET("translate/result")
    fun translateResult(@Query("taskId") taskId: String): Call<TransResult>
}

/** Coupons and quota are asked for the signed-in user's token. */
class ScannerRepository private constructor() {
    /**
     * A getter, so CloudConfig.create is called for every request instead of one service being
     * kept.
     */
    private val service: ScannerApi get() = CloudConfig.create(ScannerApi::class.java)

    /**
     * With no signed-in user the token is null, and Retrofit leaves a null query parameter out of
     * the URL.
     */
    fun getApi(): ApiCall<CouponResponse> = service.coupons(UserAccountManager.user?.token)

    fun api(): ApiCall<QuotaResponse> = service.quota(UserAccountManager.user?.token)

    /**
     * Unlike coupons and quota, consume takes its token from the caller.
     */
    fun consume(category: String, token: String): ApiCall<Any> = service.consume(category, token)

    fun languageApi(): Call<LanguageListResponse> = service.languages()

    fun translate(text: String, from: String, to: String): Call<TranslateTaskResponse> = service.translate(text, from, to)

    fun queryTranslateResult(taskId: String): Call<TransResult> = service.translateResult(taskId)

    companion object {
        // One shared repository; it keeps no state of its own.
        private val instance = ScannerRepository()

        @JvmStatic
        fun getInstance(): ScannerRepository = instance
    }
}
