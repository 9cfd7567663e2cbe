/*
 * Declares the app's HTTP calls for Retrofit, which builds the implementation in
 * RetrofitUtil.getService. Paths are relative to the base URL given there. POST methods marked
 * FormUrlEncoded send their Field arguments as a form body, and GET methods put their Query
 * arguments in the URL. Each call returns an Observable that Gson fills from the reply; with the
 * synchronous call adapter, the request runs on whatever thread it is subscribed on.
 */
package cn.calnolor.pink.net

import cn.calnolor.pink.bean.Bean
import cn.calnolor.pink.bean.DailyBean
import cn.calnolor.pink.bean.LoginBean
import cn.calnolor.pink.bean.MainFourBean
import cn.calnolor.pink.bean.PhoneCodeBean
import cn.calnolor.pink.bean.ProductBean
import cn.calnolor.pink.bean.WX1Bean
import cn.calnolor.pink.bean.WX2Bean
import cn.calnolor.pink.bean.WalletBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /**
     * The reply's data.verification_key goes to the code-entry screen that GetPhoneTool opens.
     */
    @FormUrlEncoded
    @POST("api/sms/code")
    fun getPhoneCode(@Field("phone") phone: String, @Field("unionid") unionid: String): Observable<PhoneCodeBean>

    /**
     * phoneLogin, phoneCodeLogin and loginByPhone all post to api/login/phone; only phoneLogin
     * also sends unionid, and the other two send the same fields.
     */
    @FormUrlEncoded
    @POST("api/login/phone")
    fun phoneLogin(
        @Field("verification_key") verificationKey: String, @Field("code") code: String,
        @Field("phone") phone: String, @Field("unionid") unionid: String,
        @Field("pkname") pkname: String, @Field("channel") channel: String
    ): Observable<LoginBean>

    @FormUrlEncoded
    @POST("api/login/phone")
    fun phoneCodeLogin(
        @Field("verification_key") verificationKey: String, @Field("code") code: String,
        @Field("phone") phone: String, @Field("pkname") pkname: String, @Field("channel") channel: String
    ): Observable<LoginBean>

    @FormUrlEncoded
    @POST("api/login/phone")
    fun loginByPhone(
        @Field("verification_key") verificationKey: String, @Field("code") code: String,
        @Field("phone") phone: String, @Field("pkname") pkname: String, @Field("channel") channel: String
    ): Observable<LoginBean>

    @GET("api/daily")
    fun getDailyInfo(): Observable<DailyBean>

    @FormUrlEncoded
    @POST("api/uv")
    fun postUv(@Field("type") type: String): Observable<Bean>

    @GET("api/activities")
    fun getMainFourList(
        @Query("pkname") pkname: String, @Query("channel") channel: String,
        @Query("type") type: String, @Query("sign") sign: String
    ): Observable<MainFourBean>

    @GET("api/products")
    fun getProductList(
        @Query("pkname") pkname: String, @Query("channel") channel: String, @Query("sign") sign: String
    ): Observable<ProductBean>

    @GET("api/wallet")
    fun getWalletInfo(): Observable<WalletBean>

    @GET("sns/oauth2/access_token")
    fun getAccessToken(
        @Query("appid") appid: String, @Query("secret") secret: String,
        @Query("code") code: String, @Query("grant_type") grantType: String
    ): Observable<WX1Bean>

    @GET("sns/oauth2/refresh_token")
    fun refreshToken(
        @Query("appid") appid: String, @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String
    ): Observable<WX1Bean>

    @GET("sns/userinfo")
    fun getUserInfo(@Query("access_token") accessToken: String, @Query("openid") openid: String): Observable<WX2Bean>

    /**
     * Every map entry becomes one form field, so the caller decides which fields are sent.
     */
    @FormUrlEncoded
    @POST("api/login/wechat")
    fun login(@FieldMap map: Map<String, String>): Observable<LoginBean>

    /**
     * Gson turns each JSON number in this map into a Double; MyApp.onCreate stores those as Int.
     */
    @GET("api/config")
    fun getConfig(): Observable<Map<String, Any>>
}
