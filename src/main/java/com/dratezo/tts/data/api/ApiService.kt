/*
 * Declares the app's HTTP contract as a Retrofit interface, where each suspend method stands for
 * one endpoint: its HTTP verb, its path relative to the base URL, and where each argument goes
 * (path segment, query string, JSON body, form field or multipart part). Callers invoke these
 * methods from a coroutine and get a Response wrapper back. Nearly every reply is decoded into the
 * shared ApiResponse type, and callers read their own fields out of it; only the voice and captcha
 * calls use dedicated models. The interface holds no state. Kotlin default arguments fill omitted
 * paging and filter values where the call is made. Two adminUsers overloads coexist, and a call
 * with no arguments resolves to the parameterless one.
 */
package com.dratezo.tts.data.api

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CaptchaChallenge
import com.dratezo.tts.data.model.CaptchaVerifyRequest
import com.dratezo.tts.data.model.CaptchaVerifyResponse
import com.dratezo.tts.data.model.CloneSynthesizeRequest
import com.dratezo.tts.data.model.TTSRequest
import com.dratezo.tts.data.model.VisibilityRequest
import com.dratezo.tts.data.model.Voice

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. No path has a leading
 * slash, so each one is resolved relative to the base URL given to Retrofit. Both 2xx and non-2xx
 * statuses return normally: body() is filled only on success, and errorBody() holds the raw error
 * text. Connection failures throw from the suspend call instead. A null RequestBody or Part
 * argument is left out of the request, which the optional parts of sttTranscribe and audioToVideo
 * rely on.
 */
interface ApiService {
    // ── Voice ─────────────────────────────────────
    @GET("voices")
    suspend fun getVoices(): Response<List<Voice>>

    /**
     * The provider goes into the query string; for example, provider "abc" produces GET
     * voices/v2?provider=abc. Like getVoices, it decodes straight into a list of Voice rather than
     * ApiResponse.
     */
    @GET("voices/v2")
    suspend fun getVoicesV2(@Query("provider") provider: String): Response<List<Voice>>

    // ── Captcha ───────────────────────────────────
    @GET("captcha/challenge")
    suspend fun getCaptchaChallenge(): Response<CaptchaChallenge>

    /**
     * The request object is serialized as the JSON body by the Retrofit converter, and the reply
     * decodes into CaptchaVerifyResponse rather than the generic ApiResponse.
     */
    @POST("captcha/verify")
    suspend fun verifyCaptcha(@Body body: CaptchaVerifyRequest): Response<CaptchaVerifyResponse>

    // ── Auth ──────────────────────────────────────
    @POST("auth/register")
    suspend fun register(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    @POST("auth/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    @GET("auth/email-code-status")
    suspend fun emailCodeStatus(@Query("email") email: String, @Query("type") type: String = "register"): Response<ApiResponse>

    // ── User ──────────────────────────────────────
    @GET("auth/me")
    suspend fun getMe(): Response<ApiResponse>

    @PUT("user/email")
    suspend fun changeEmail(@Body body: Map<String, String>): Response<ApiResponse>

    // POST /rewrite
    @POST("rewrite")
    suspend fun rewriteText(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * Every value in this map is a String, so a caller updating a numeric or boolean setting must
     * turn it into text first.
     */
    @PUT("user/settings")
    suspend fun updateUserSettings(@Body body: Map<String, String>): Response<ApiResponse>

    @Multipart
    @POST("user/avatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): Response<ApiResponse>

    // POST /tts/preview
    @POST("tts/preview")
    suspend fun previewVoice(@Body body: Map<String, String>): Response<ApiResponse>

    // POST /tts/preview/volc（火山引擎试听）
    @POST("tts/preview/volc")
    suspend fun previewVolcVoice(@Body body: Map<String, String>): Response<ApiResponse>

    // ── TTS ───────────────────────────────────────
    @POST("tts")
    suspend fun synthesize(@Body body: TTSRequest): Response<ApiResponse>

    /**
     * Takes the same TTSRequest as synthesize; only the path differs, so any change to TTSRequest
     * affects both calls.
     */
    @POST("tts/volc")
    suspend fun synthesizeVolc(@Body body: TTSRequest): Response<ApiResponse>

    // ── TTS History ───────────────────────────────
    @GET("user/history")
    suspend fun getTtsHistory(): Response<ApiResponse>

    /**
     * The Int id is converted with toString into the path; id 7 produces PATCH
     * user/history/7/rename, and the map goes in as the JSON body.
     */
    @PATCH("user/history/{id}/rename")
    suspend fun renameHistory(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, String>
    ): Response<ApiResponse>

    // ── Points ────────────────────────────────────
    @GET("points/balance")
    suspend fun getPointsBalance(): Response<ApiResponse>

    /**
     * A parameterless GET; the list comes back inside ApiResponse.
     */
    @GET("points/history")
    suspend fun getPointsHistory(): Response<ApiResponse>

    /**
     * A parameterless GET, decoded into ApiResponse like the balance and history calls.
     */
    @GET("points/progress")
    suspend fun getPointsProgress(): Response<ApiResponse>

    // ── Payment ───────────────────────────────────
    @GET("payment/products")
    suspend fun paymentProducts(): Response<ApiResponse>

    /**
     * Posts an untyped String map as JSON to payment/create; the reply's order id is what
     * alipayStatus later expects in its path.
     */
    @POST("payment/create")
    suspend fun createAlipayOrder(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * The String id is URL-encoded as one path segment, so an id containing "/" is sent as %2F and
     * cannot reach a deeper path.
     */
    @GET("payment/status/{id}")
    suspend fun alipayStatus(@retrofit2.http.Path("id") id: String): Response<ApiResponse>

    /**
     * Same map-body shape as createAlipayOrder, but posted under the payment/wechat prefix.
     */
    @POST("payment/wechat/create")
    suspend fun createWechatOrder(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * Mirrors alipayStatus with the wechat path; the id is again encoded into a single segment.
     */
    @GET("payment/wechat/status/{id}")
    suspend fun wechatStatus(@retrofit2.http.Path("id") id: String): Response<ApiResponse>

    // ── Invite ────────────────────────────────────
    @GET("invite/my")
    suspend fun getInviteStatus(): Response<ApiResponse>

    /**
     * Posts to invite/bind; the method name and the path differ, so search by path when tracing
     * server routes.
     */
    @POST("invite/bind")
    suspend fun applyInvite(@Body body: Map<String, String>): Response<ApiResponse>

    // ── Favorites ─────────────────────────────────
    @GET("user/favorites")
    suspend fun getFavorites(): Response<ApiResponse>

    /**
     * Shares its path with getFavorites; only the HTTP method decides whether favorites are listed
     * or added.
     */
    @POST("user/favorites")
    suspend fun addFavorite(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * The {voice_id} placeholder must match the Path annotation value exactly, or Retrofit throws
     * when it parses the method; the Kotlin parameter name does not matter.
     */
    @DELETE("user/favorites/{voice_id}")
    suspend fun deleteFavorite(@retrofit2.http.Path("voice_id") voiceId: String): Response<ApiResponse>

    // ── Checkin ───────────────────────────────────
    @GET("checkin/status")
    suspend fun getCheckinStatus(): Response<ApiResponse>

    /**
     * A POST with no body parameter; Retrofit sends an empty request body, because POST requires
     * one.
     */
    @POST("checkin")
    suspend fun doCheckin(): Response<ApiResponse>

    // ── Notifications ─────────────────────────────
    @GET("notification/list")
    suspend fun getNotifications(): Response<ApiResponse>

    /**
     * Uses the singular notification/read/{id} route. The notifications group near the end of the
     * interface calls the separate notifications/{id}/read route, so the two are not
     * interchangeable.
     */
    @POST("notification/read/{id}")
    suspend fun markNotificationRead(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    // POST /auth/send-code — 发送邮箱验证码
    @POST("auth/send-code")
    suspend fun sendCode(@Body body: Map<String, String>): Response<ApiResponse>

    // ── Clone ─────────────────────────────────────
    @GET("clone/models")
    suspend fun getCloneModels(): Response<ApiResponse>

    /**
     * A parameterless GET of the user's clone voices. Entries are removed or renamed through
     * deleteCloneVoice and renameCloneVoice using a String id.
     */
    @GET("clone/voices")
    suspend fun getCloneVoices(): Response<ApiResponse>

    // POST /clone/register — multipart: file + voice_name + model_key
    @Multipart
    @POST("clone/register")
    suspend fun cloneRegister(
        @Part file: MultipartBody.Part,
        @Part("voice_name") voiceName: RequestBody,
        @Part("model_key") modelKey: RequestBody,
    ): Response<ApiResponse>

    // POST /clone/transcribe — multipart: file
    @Multipart
    @POST("clone/transcribe")
    suspend fun cloneTranscribe(@Part file: MultipartBody.Part): Response<ApiResponse>

    // POST /clone/synthesize
    @POST("clone/synthesize")
    suspend fun cloneSynthesize(@Body body: CloneSynthesizeRequest): Response<ApiResponse>

    // DELETE /clone/voices/{id}
    @DELETE("clone/voices/{id}")
    suspend fun deleteCloneVoice(@retrofit2.http.Path("id") id: String): Response<ApiResponse>

    // PATCH /clone/voices/{voice_id} — form: voice_name
    @FormUrlEncoded
    @PATCH("clone/voices/{voice_id}")
    suspend fun renameCloneVoice(
        @retrofit2.http.Path("voice_id") voiceId: String,
        @Field("voice_name") voiceName: String,
    ): Response<ApiResponse>

    // ── Shop ──────────────────────────────────────
    @GET("shop/items")
    suspend fun shopItems(): Response<ApiResponse>

    /**
     * A parameterless GET, decoded into ApiResponse.
     */
    @GET("shop/quota")
    suspend fun shopQuota(): Response<ApiResponse>

    // POST /shop/buy
    @POST("shop/buy")
    suspend fun buyShopItem(@Body body: Map<String, String>): Response<ApiResponse>

    // ── Phone / WeChat auth ───────────────────────
    @POST("auth/phone-login")
    suspend fun phoneLogin(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // POST /auth/bind-phone
    @POST("auth/bind-phone")
    suspend fun bindPhone(@Body body: Map<String, String>): Response<ApiResponse>

    // POST /auth/bind-wechat
    @POST("auth/bind-wechat")
    suspend fun bindWechat(@Body body: Map<String, String>): Response<ApiResponse>

    // POST /auth/send-phone-code
    @POST("auth/send-phone-code")
    suspend fun sendPhoneCode(@Body body: Map<String, String>): Response<ApiResponse>

    // POST /auth/forgot-password
    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // POST /auth/claim-welcome
    @POST("auth/claim-welcome")
    suspend fun claimWelcome(@Body body: Map<String, String>): Response<ApiResponse>

    // GET /auth/wechat-qr/authorize
    @GET("auth/wechat-qr/authorize")
    suspend fun wechatQrAuthorize(): Response<ApiResponse>

    // GET /auth/wechat-qr/callback?code=xxx
    @GET("auth/wechat-qr/callback")
    suspend fun wechatQrCallback(@Query("code") code: String): Response<ApiResponse>

    // ── Square ────────────────────────────────────
    // GET /square/list?page=&page_size=&sort_by=&category=&model=&keyword=
    @GET("square/list")
    suspend fun squareList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("sort_by") sortBy: String = "hot",
        @Query("category") category: String = "",
        @Query("model") model: String = "",
        @Query("keyword") keyword: String = "",
    ): Response<ApiResponse>

    /**
     * Takes an Int voice id, whereas deleteFavorite and the clone calls take String ids; the type
     * decides how the caller must hold the id.
     */
    @GET("square/detail/{voice_id}")
    suspend fun squareDetail(
        @retrofit2.http.Path("voice_id") voiceId: Int
    ): Response<ApiResponse>

    // POST /square/apply
    @POST("square/apply")
    suspend fun squareApply(@Body body: Map<String, String>): Response<ApiResponse>

    // GET /square/my-shared
    @GET("square/my-shared")
    suspend fun myShared(): Response<ApiResponse>

    // DELETE /square/my-shared/{id}
    @DELETE("square/my-shared/{id}")
    suspend fun unpublishShared(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    // ── Square favorites ──────────────────────────
    // POST /square/favorite
    @POST("square/favorite")
    suspend fun squareFavorite(@Body body: Map<String, Int>): Response<ApiResponse>

    // DELETE /square/favorite/{voice_id}
    @DELETE("square/favorite/{voice_id}")
    suspend fun squareUnfavorite(@retrofit2.http.Path("voice_id") voiceId: Int): Response<ApiResponse>

    // GET /square/my-favorites
    @GET("square/my-favorites")
    suspend fun squareMyFavorites(): Response<ApiResponse>

    // ── Talent（达人计划）─────────────────────────
    // POST /square/talent/apply
    @POST("square/talent/apply")
    suspend fun applyTalent(@Body body: Map<String, String>): Response<ApiResponse>

    // GET /square/talent/status
    @GET("square/talent/status")
    suspend fun talentStatus(): Response<ApiResponse>

    // GET /square/carousel — 轮播图
    @GET("square/carousel")
    suspend fun squareCarousel(): Response<ApiResponse>

    // GET /square/scenes — 场景标签列表
    @GET("square/scenes")
    suspend fun squareScenes(): Response<ApiResponse>

    // POST /square/synthesize
    @POST("square/synthesize")
    suspend fun squareSynthesize(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // ── User Public Profile（别人资料页）──────────
    // GET /user/public/{userId}
    @GET("user/public/{userId}")
    suspend fun userPublicProfile(
        @retrofit2.http.Path("userId") userId: Int
    ): Response<ApiResponse>

    // ── Profile Visibility（动态主页开关）──────────
    // GET /user/profile-visibility
    @GET("user/profile-visibility")
    suspend fun profileVisibility(): Response<ApiResponse>

    // PUT /user/profile-visibility
    @PUT("user/profile-visibility")
    suspend fun setProfileVisibility(
        @Body body: VisibilityRequest
    ): Response<ApiResponse>

    // ── Moments（动态主页）─────────────────────────
    // GET /community/moments/user/{userId}?page=&page_size=
    @GET("community/moments/user/{userId}")
    suspend fun userMoments(
        @retrofit2.http.Path("userId") userId: Int,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * The status defaults to "pending". Passing "" still sends status= with an empty value,
     * because Retrofit leaves out only null query values.
     */
    @GET("admin/square/talent/applications")
    suspend fun adminTalentApplications(
        @Query("status") status: String = "pending"
    ): Response<ApiResponse>

    // POST /admin/square/talent/review — 审核声音达人申请
    @POST("admin/square/talent/review")
    suspend fun adminTalentReview(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // POST /admin/square/talent/revoke — 取消声音达人身份
    @POST("admin/square/talent/revoke")
    suspend fun adminTalentRevoke(@Body body: Map<String, Int>): Response<ApiResponse>

    // GET /admin/square/applications — 获取所有声音申请（萤火广场审核）
    @GET("admin/square/applications")
    suspend fun adminShareApplications(
        @Query("status") status: String = "pending"
    ): Response<ApiResponse>

    // POST /admin/square/review — 审核单个萤火广场申请
    @POST("admin/square/review")
    suspend fun adminShareReview(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // GET /admin/users — 用户列表
    @GET("admin/users")
    suspend fun adminUsers(): Response<ApiResponse>

    // PUT /admin/users/{id} — 修改用户信息
    @PUT("admin/users/{id}")
    suspend fun adminUpdateUser(@retrofit2.http.Path("id") id: Int, @Body body: Map<String, String>): Response<ApiResponse>

    // POST /admin/users/{id}/points — 增减积分
    @POST("admin/users/{id}/points")
    suspend fun adminAddPoints(@retrofit2.http.Path("id") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // POST /admin/users/{id}/ban — 封禁/解封
    @POST("admin/users/{id}/ban")
    suspend fun adminSetBan(@retrofit2.http.Path("id") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // POST /admin/users/{id}/daily-limit — 设置每日上限
    @POST("admin/users/{id}/daily-limit")
    suspend fun adminSetDailyLimit(@retrofit2.http.Path("id") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // GET /admin/clone-voices — 声音克隆列表
    @GET("admin/clone-voices")
    suspend fun adminCloneVoices(
        @Query("keyword") keyword: String = "",
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    // GET /admin/orders — 支付订单列表
    @GET("admin/orders")
    suspend fun adminOrders(
        @Query("keyword") keyword: String = "",
        @Query("status") status: String = "",
        @Query("page") page: Int = 1,
    ): Response<ApiResponse>

    // POST /admin/orders/{order_id}/confirm — 确认充值
    @POST("admin/orders/{order_id}/confirm")
    suspend fun adminOrderConfirm(@retrofit2.http.Path("order_id") orderId: String): Response<ApiResponse>

    // DELETE /admin/orders/{order_id} — 取消订单
    @DELETE("admin/orders/{order_id}")
    suspend fun adminOrderDelete(@retrofit2.http.Path("order_id") orderId: String): Response<ApiResponse>

    // POST /admin/clone-voices/{voice_id}/preview — 获取克隆声音预览
    @POST("admin/clone-voices/{voice_id}/preview")
    suspend fun adminCloneVoicePreview(@retrofit2.http.Path("voice_id") voiceId: String): Response<ApiResponse>

    // DELETE /admin/clone-voices/{voice_id} — 删除克隆声音
    @DELETE("admin/clone-voices/{voice_id}")
    suspend fun adminDeleteCloneVoice(@retrofit2.http.Path("voice_id") voiceId: String): Response<ApiResponse>

    // DELETE /admin/users/{id} — 删除用户
    @DELETE("admin/users/{id}")
    suspend fun adminDeleteUser(@retrofit2.http.Path("id") userId: Int): Response<ApiResponse>

    // GET /admin/users/{id}/ips — 用户IP行为分析
    @GET("admin/users/{id}/ips")
    suspend fun adminUserIps(@retrofit2.http.Path("id") userId: Int): Response<ApiResponse>

    // GET /admin/users?search=&page= — 用户列表（带服务端搜索）
    @GET("admin/users")
    suspend fun adminUsers(
        @Query("search") search: String = "",
        @Query("page") page: Int = 1,
    ): Response<ApiResponse>

    // GET /admin/feedback?page=&page_size=&feedback_type= — 普通反馈列表
    @GET("admin/feedback")
    suspend fun adminFeedback(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("feedback_type") type: String = "",
    ): Response<ApiResponse>

    // ── 系统管理 ──────────────────────────────────
    @GET("admin/dashboard")
    suspend fun adminDashboard(): Response<ApiResponse>

    /**
     * Called with no argument it sends admin/daily-trend?days=30; any Int is passed through
     * unchecked, including zero or negative values.
     */
    @GET("admin/daily-trend")
    suspend fun adminDailyTrend(@Query("days") days: Int = 30): Response<ApiResponse>

    /**
     * Defaults to a 30-day window, like daily-trend, giving admin/feature-usage?days=30.
     */
    @GET("admin/feature-usage")
    suspend fun adminFeatureUsage(@Query("days") days: Int = 30): Response<ApiResponse>

    /**
     * Defaults to 7 days rather than 30, so adminOnlineSnapshots() asks for
     * admin/online-snapshots?days=7.
     */
    @GET("admin/online-snapshots")
    suspend fun adminOnlineSnapshots(@Query("days") days: Int = 7): Response<ApiResponse>

    /**
     * Also defaults to 7 days; callers that want the same window as the 30-day reports must pass
     * it explicitly.
     */
    @GET("admin/active-users")
    suspend fun adminActiveUsers(@Query("days") days: Int = 7): Response<ApiResponse>

    /**
     * Defaults to 30 days.
     */
    @GET("admin/points-ranking")
    suspend fun adminPointsRanking(@Query("days") days: Int = 30): Response<ApiResponse>

    /**
     * Unlike the neighbouring trend calls, days has no default here, so every caller must supply
     * it.
     */
    @GET("admin/checkin-trend")
    suspend fun adminCheckinTrend(@Query("days") days: Int): Response<ApiResponse>

    /**
     * Takes no parameters, so the server chooses the range.
     */
    @GET("admin/ops-dau")
    suspend fun adminOpsDau(): Response<ApiResponse>

    /**
     * days is required and has no default.
     */
    @GET("admin/ops-funnel")
    suspend fun adminOpsFunnel(@Query("days") days: Int): Response<ApiResponse>

    /**
     * days is required and has no default.
     */
    @GET("admin/ops-retention")
    suspend fun adminOpsRetention(@Query("days") days: Int): Response<ApiResponse>

    /**
     * days is required and has no default.
     */
    @GET("admin/ops-revenue")
    suspend fun adminOpsRevenue(@Query("days") days: Int): Response<ApiResponse>

    /**
     * A POST with no body parameter, so Retrofit sends an empty body.
     */
    @POST("admin/ping")
    suspend fun adminPing(): Response<ApiResponse>

    /**
     * Lists announcements; the ids in the reply are the Int values the update and delete calls put
     * in their paths.
     */
    @GET("admin/announcements")
    suspend fun adminAnnouncements(): Response<ApiResponse>

    /**
     * Every field value must be a String, so any numbers or flags have to be sent as text.
     */
    @POST("admin/announcements")
    suspend fun adminCreateAnnouncement(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * A PUT combining an Int path id with a String map body; id 3 targets admin/announcements/3.
     */
    @PUT("admin/announcements/{id}")
    suspend fun adminUpdateAnnouncement(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, String>,
    ): Response<ApiResponse>

    /**
     * A DELETE with only the Int path id and no body.
     */
    @DELETE("admin/announcements/{id}")
    suspend fun adminDeleteAnnouncement(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * Lists admins; the account ids in the reply feed adminDemote's String path value.
     */
    @GET("admin/admins")
    suspend fun adminList(): Response<ApiResponse>

    /**
     * Posts a String map to the same path that adminList reads; the method alone decides the
     * action.
     */
    @POST("admin/admins")
    suspend fun adminAppoint(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * account_id is a String path segment and is URL-encoded, so special characters survive as one
     * segment.
     */
    @DELETE("admin/admins/{account_id}")
    suspend fun adminDemote(
        @retrofit2.http.Path("account_id") accountId: String,
    ): Response<ApiResponse>

    /**
     * Lists blacklist entries whose Int ids adminRemoveBlacklist expects.
     */
    @GET("admin/blacklist")
    suspend fun adminBlacklist(): Response<ApiResponse>

    @POST("admin/blacklist")
    suspend fun adminAddBlacklist(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * A DELETE by Int id only.
     */
    @DELETE("admin/blacklist/{id}")
    suspend fun adminRemoveBlacklist(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    // ── Community（贴子）────────────────────────────
    @GET("community/categories")
    suspend fun communityCategories(): Response<ApiResponse>

    /**
     * featured is a String, not a Boolean, so the default sends the literal featured=false;
     * communityPosts() sends page=1&page_size=20&sort_by=new&category=&featured=false.
     */
    @GET("community/posts")
    suspend fun communityPosts(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("sort_by") sortBy: String = "new",
        @Query("category") category: String = "",
        @Query("featured") featured: String = "false",
    ): Response<ApiResponse>

    /**
     * Combines a path post id with page and page_size query values; postId 9 with defaults gives
     * community/posts/9?page=1&page_size=20.
     */
    @GET("community/posts/{postId}")
    suspend fun communityPost(
        @retrofit2.http.Path("postId") postId: Int,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * Publishes a post by posting an Any map to community/posts, the same path communityPosts
     * reads.
     */
    @POST("community/posts")
    suspend fun communityPublishPost(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * A DELETE by Int post id.
     */
    @DELETE("community/posts/{postId}")
    suspend fun communityDeletePost(
        @retrofit2.http.Path("postId") postId: Int,
    ): Response<ApiResponse>

    /**
     * Nests the comment under the post path and sends the comment fields as an Any map.
     */
    @POST("community/posts/{postId}/comments")
    suspend fun communityPostComment(
        @retrofit2.http.Path("postId") postId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Deletes a comment by its own id alone, with no post id in the path.
     */
    @DELETE("community/comments/{commentId}")
    suspend fun communityDeleteComment(
        @retrofit2.http.Path("commentId") commentId: Int,
    ): Response<ApiResponse>

    /**
     * The target being liked is identified only in the body map, not in the path.
     */
    @POST("community/likes")
    suspend fun communityLike(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * Uses the flat community/comments/{id}/likers route, unlike communityCommentLikers, which
     * nests the comment under a moment id.
     */
    @GET("community/comments/{id}/likers")
    suspend fun communityPostCommentLikers(
        @retrofit2.http.Path("id") id: Int,
    ): Response<ApiResponse>

    // ── Community Moments（瞬间系统）────────────────
    @GET("community/moments")
    suspend fun communityMoments(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("sort") sort: String = "new",
        @Query("category") category: String = "",
        @Query("topic") topic: String = "",
        @Query("city") city: String = "",
    ): Response<ApiResponse>

    /**
     * Paged like the other moment lists, with no filters beyond page and page_size.
     */
    @GET("community/moments/mine")
    suspend fun communityMyMoments(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * q has no default and is percent-encoded; q "a b" is sent as q=a%20b.
     */
    @GET("community/moments/search")
    suspend fun communitySearchMoments(
        @Query("q") q: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * A GET of one moment by Int id.
     */
    @GET("community/moments/{id}")
    suspend fun communityMoment(
        @retrofit2.http.Path("id") id: Int,
    ): Response<ApiResponse>

    /**
     * A PUT to the same path as communityMoment and communityDeleteMoment; only the verb tells the
     * three apart.
     */
    @PUT("community/moments/{id}")
    suspend fun updateMoment(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * A DELETE by Int moment id.
     */
    @DELETE("community/moments/{id}")
    suspend fun communityDeleteMoment(
        @retrofit2.http.Path("id") id: Int,
    ): Response<ApiResponse>

    /**
     * Defaults to a 7-day window, giving community/moments/topics?days=7.
     */
    @GET("community/moments/topics")
    suspend fun communityTopics(
        @Query("days") days: Int = 7,
    ): Response<ApiResponse>

    /**
     * With all defaults it sends q=&limit=10&days=30; an empty q is sent as an empty value, not
     * left out.
     */
    @GET("community/moments/tags/suggest")
    suspend fun communityTagSuggest(
        @Query("q") q: String = "",
        @Query("limit") limit: Int = 10,
        @Query("days") days: Int = 30,
    ): Response<ApiResponse>

    /**
     * The content travels URL-encoded in the query string rather than in a body, so the full text
     * appears in the request URL.
     */
    @GET("community/moments/tags/auto")
    suspend fun communityAutoTags(
        @Query("content") content: String = "",
        @Query("limit") limit: Int = 3,
    ): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("community/moments/today-count")
    suspend fun communityTodayCount(): Response<ApiResponse>

    /**
     * A POST with no body parameter, so Retrofit sends an empty body; only the path id identifies
     * the moment.
     */
    @POST("community/moments/{id}/like")
    suspend fun communityMomentLike(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * A GET of the likers of one moment by Int id.
     */
    @GET("community/moments/{id}/likers")
    suspend fun communityMomentLikers(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * A bodyless POST keyed only by the moment id, like communityMomentLike.
     */
    @POST("community/moments/{id}/coin")
    suspend fun communityMomentCoin(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * A bodyless POST keyed only by the moment id.
     */
    @POST("community/moments/{id}/favorite")
    suspend fun communityMomentFavorite(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * A GET of the favoriters of one moment by Int id.
     */
    @GET("community/moments/{id}/favoriters")
    suspend fun communityMomentFavoriters(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * Paged with page and page_size defaults of 1 and 20.
     */
    @GET("community/moments/liked")
    suspend fun communityLikedMoments(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * Sends the report fields as an Any map under the moment's path.
     */
    @POST("community/moments/{id}/report")
    suspend fun communityMomentReport(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Reports a comment by its id alone under community/comments; communityCommentReport reaches a
     * comment through its moment id instead.
     */
    @POST("community/comments/{commentId}/report")
    suspend fun communityCommentReportPost(
        @retrofit2.http.Path("commentId") commentId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * A POST combining the Int path id with an Any map body.
     */
    @POST("community/moments/{id}/repost")
    suspend fun communityMomentRepost(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * sort defaults to "hot" here, while communityMoments defaults to "new"; the defaults are hot,
     * page 1 and page_size 20.
     */
    @GET("community/moments/{id}/comments")
    suspend fun communityMomentComments(
        @retrofit2.http.Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("sort") sort: String = "hot",
    ): Response<ApiResponse>

    /**
     * Posting uses the singular "comment" segment, while communityMomentComments lists under
     * "comments"; the two paths are not interchangeable.
     */
    @POST("community/moments/{id}/comment")
    suspend fun communityMomentComment(
        @retrofit2.http.Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Both placeholders are filled from their Int arguments; id 4 and commentId 11 give
     * community/moments/4/comments/11.
     */
    @DELETE("community/moments/{id}/comments/{commentId}")
    suspend fun communityDeleteMomentComment(
        @retrofit2.http.Path("id") id: Int,
        @retrofit2.http.Path("commentId") commentId: Int,
    ): Response<ApiResponse>

    /**
     * Two path ids plus an Any map body.
     */
    @POST("community/moments/{id}/comments/{commentId}/like")
    suspend fun communityCommentLike(
        @retrofit2.http.Path("id") id: Int,
        @retrofit2.http.Path("commentId") commentId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * A GET with two path ids, moment first and then comment.
     */
    @GET("community/moments/{id}/comments/{commentId}/likers")
    suspend fun communityCommentLikers(
        @retrofit2.http.Path("id") id: Int,
        @retrofit2.http.Path("commentId") commentId: Int,
    ): Response<ApiResponse>

    /**
     * Two path ids plus a report body as an Any map.
     */
    @POST("community/moments/{id}/comments/{commentId}/report")
    suspend fun communityCommentReport(
        @retrofit2.http.Path("id") id: Int,
        @retrofit2.http.Path("commentId") commentId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Posts to community/moments, the same path communityMoments reads.
     */
    @POST("community/moments")
    suspend fun communityPublishMoment(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * A single unnamed file part; the caller must build the MultipartBody.Part with its form field
     * name.
     */
    @Multipart
    @POST("community/upload-image")
    suspend fun communityUploadImage(@Part file: MultipartBody.Part): Response<ApiResponse>

    /**
     * kind is a named text part, and file carries its own name; Retrofit writes the parts in
     * parameter order, kind first.
     */
    @Multipart
    @POST("community/moments/upload")
    suspend fun communityUploadMomentMedia(
        @Part("kind") kind: RequestBody,
        @Part file: MultipartBody.Part,
    ): Response<ApiResponse>

    // ── Community Admin（贴子/评论管理）────────────
    @GET("admin/review/queue")
    suspend fun adminAuditQueue(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("admin/review/stats")
    suspend fun adminAuditStats(): Response<ApiResponse>

    /**
     * An untyped Any map body, so the wildcard suppression is required.
     */
    @POST("admin/review/mark")
    suspend fun adminAuditMark(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * An empty status string is still sent as status=, so the default requests an unfiltered value
     * of "".
     */
    @GET("community/admin/posts")
    suspend fun communityAdminPosts(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("status") status: String = "",
    ): Response<ApiResponse>

    /**
     * The Kotlin parameter is named postId, but it binds to the {id} placeholder through the
     * annotation value.
     */
    @POST("community/admin/posts/{id}/status")
    suspend fun communityAdminPostStatus(
        @retrofit2.http.Path("id") postId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Same paging and status pattern as communityAdminPosts.
     */
    @GET("community/admin/comments")
    suspend fun communityAdminComments(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("status") status: String = "",
    ): Response<ApiResponse>

    /**
     * Binds commentId to the {id} placeholder through the annotation value.
     */
    @POST("community/admin/comments/{id}/status")
    suspend fun communityAdminCommentStatus(
        @retrofit2.http.Path("id") commentId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Binds userId to the {id} placeholder and sends the mute settings as an Any map.
     */
    @POST("community/admin/users/{id}/mute")
    suspend fun communityAdminMuteUser(
        @retrofit2.http.Path("id") userId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiResponse>

    /**
     * Defaults give page=1&page_size=20&search=.
     */
    @GET("community/admin/mute-logs")
    suspend fun communityAdminMuteLogs(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("search") search: String = "",
    ): Response<ApiResponse>

    /**
     * Posts only a body map, with no user id in the path.
     */
    @POST("community/admin/mute-all")
    suspend fun communityAdminMuteAll(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * A bodyless POST keyed by the Int key id in the path.
     */
    @POST("admin/open/keys/{id}/revoke")
    suspend fun adminOpenKeyRevoke(@retrofit2.http.Path("id") keyId: Int): Response<ApiResponse>

    /**
     * None of the query parameters has a default, so every call must pass keyword, page and
     * page_size.
     */
    @GET("admin/open/keys")
    suspend fun adminOpenKeys(
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Response<ApiResponse>

    /**
     * All four query values are required, including type.
     */
    @GET("admin/open/orders")
    suspend fun adminOpenOrders(
        @Query("keyword") keyword: String,
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Response<ApiResponse>

    // ── Translate ──────────────────────────────
    @POST("translator/translate")
    suspend fun translate(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * Same String map body shape as translate, posted to a separate path.
     */
    @POST("translator/translate-document")
    suspend fun translateDocument(@Body body: Map<String, String>): Response<ApiResponse>

    // ── Feedback ─────────────────────────────────
    @POST("feedback")
    suspend fun submitFeedback(@Body body: Map<String, String>): Response<ApiResponse>

    // ── STT（语音转文字）──────────────────────────
    @Multipart
    @POST("stt/transcribe")
    suspend fun sttTranscribe(
        @Part file: MultipartBody.Part,
        @Part("language") language: RequestBody? = null,
    ): Response<ApiResponse>

    // ── Ticket System ─────────────────────────────
    @GET("feedback/tickets")
    suspend fun myTickets(): Response<ApiResponse>

    /**
     * A GET of one ticket by Int id.
     */
    @GET("feedback/ticket/{id}")
    suspend fun ticketDetail(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * Creates a ticket from a String map.
     */
    @POST("feedback/ticket")
    suspend fun createTicket(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * An Int path id plus a String map reply body.
     */
    @POST("feedback/ticket/{id}/reply")
    suspend fun userReply(@retrofit2.http.Path("id") id: Int, @Body body: Map<String, String>): Response<ApiResponse>

    // ── Admin ────────────────────────────────────
    @GET("admin/feedback/tickets")
    suspend fun adminTickets(@Query("status") status: String = ""): Response<ApiResponse>

    /**
     * The admin counterpart of ticketDetail, under the admin prefix.
     */
    @GET("admin/feedback/ticket/{id}")
    suspend fun adminTicketDetail(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    /**
     * Same shape as userReply, but on the admin path.
     */
    @POST("admin/feedback/ticket/{id}/reply")
    suspend fun adminReply(@retrofit2.http.Path("id") id: Int, @Body body: Map<String, String>): Response<ApiResponse>

    /**
     * A PATCH with no body parameter; Retrofit sends an empty body, because PATCH requires one.
     */
    @PATCH("admin/feedback/ticket/{id}/close")
    suspend fun adminCloseTicket(@retrofit2.http.Path("id") id: Int): Response<ApiResponse>

    // ── DMs (Direct Messages) ──────────────────────
    @GET("dms/conversations")
    suspend fun dmConversations(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): Response<ApiResponse>

    /**
     * page_size defaults to 50 here, against 20 in dmConversations.
     */
    @GET("dms/conversations/{convId}/messages")
    suspend fun dmMessages(
        @Path("convId") convId: Int,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 50
    ): Response<ApiResponse>

    /**
     * Posts the message fields as a String map under the conversation id.
     */
    @POST("dms/conversations/{convId}/messages")
    suspend fun dmSend(
        @Path("convId") convId: Int,
        @Body body: Map<String, @JvmSuppressWildcards String>
    ): Response<ApiResponse>

    /**
     * Every body value must be an Int, enforced by the Map<String, Int> type.
     */
    @POST("dms/open")
    suspend fun dmOpen(@Body body: Map<String, @JvmSuppressWildcards Int>): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("dms/unread")
    suspend fun dmUnread(): Response<ApiResponse>

    // ── Bottle (Drift Bottle) ──────────────────────
    @POST("community/bottle/throw")
    suspend fun bottleThrow(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    /**
     * A bodyless POST, so Retrofit sends an empty body.
     */
    @POST("community/bottle/fish")
    suspend fun bottleFish(): Response<ApiResponse>

    /**
     * A bodyless POST.
     */
    @POST("community/bottle/blindbox")
    suspend fun bottleBlindbox(): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("community/bottle/mine")
    suspend fun bottleMine(): Response<ApiResponse>

    // ── Audio Gift ─────────────────────────────
    @POST("audio-gift")
    suspend fun audioGift(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // ── Creator ────────────────────────────────
    @GET("creator/center")
    suspend fun creatorCenter(): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("creator/gifts")
    suspend fun creatorGifts(): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("creator/revenue")
    suspend fun creatorRevenue(): Response<ApiResponse>

    /**
     * An untyped Any map body.
     */
    @POST("creator/gift")
    suspend fun creatorGift(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // ── Media ──────────────────────────────────
    @Multipart
    @POST("media/audio-to-video")
    suspend fun audioToVideo(
        @Part audio: MultipartBody.Part,
        @Part("orientation") orientation: RequestBody,
        @Part("title") title: RequestBody?,
        @Part("voice_name") voiceName: RequestBody?,
        @Part qrImage: MultipartBody.Part?,
    ): Response<ApiResponse>

    // ── Follow ────────────────────────────────
    @POST("common/follows")
    suspend fun toggleFollow(@Body body: Map<String, @JvmSuppressWildcards Int>): Response<ApiResponse>

    /**
     * The user id goes in as user_id here, while followList names the same kind of id uid.
     */
    @GET("common/follows/stats")
    suspend fun followStats(@Query("user_id") userId: Int): Response<ApiResponse>

    /**
     * The defaults produce uid=<id>&kind=following&page=1&page_size=20.
     */
    @GET("common/follows/list")
    suspend fun followList(
        @Query("uid") uid: Int,
        @Query("kind") kind: String = "following",
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
    ): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("common/follows/ids")
    suspend fun followIds(): Response<ApiResponse>

    // ── Behavior ──────────────────────────────
    @POST("behavior/track")
    suspend fun trackBehavior(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponse>

    // ── Install ────────────────────────────────
    @POST("app/install")
    suspend fun reportInstall(@Body body: Map<String, String>): Response<ApiResponse>

    // ── Admin Online ───────────────────────────
    @POST("admin/activity")
    suspend fun adminActivity(): Response<ApiResponse>

    /**
     * A parameterless GET.
     */
    @GET("admin/online-count")
    suspend fun adminOnlineCount(): Response<ApiResponse>

    // ── Notifications ──────────────────────────
    @GET("notifications/unread")
    suspend fun notificationUnread(): Response<ApiResponse>

    /**
     * A parameterless GET of the notifications list.
     */
    @GET("notifications")
    suspend fun notifications(): Response<ApiResponse>

    @POST("notifications/{id}/read")
    suspend fun notificationRead(@Path("id") id: Int): Response<ApiResponse>

    /**
     * A bodyless POST, so Retrofit sends an empty body.
     */
    @POST("notifications/read-all")
    suspend fun notificationReadAll(): Response<ApiResponse>

    /**
     * A DELETE by Int notification id.
     */
    @DELETE("notifications/{id}")
    suspend fun notificationDelete(@Path("id") id: Int): Response<ApiResponse>
}
