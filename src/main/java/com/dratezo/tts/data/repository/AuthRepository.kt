/*
 * Wraps each ApiService endpoint in safeApiCall and maps the reply to a small ApiResult payload:
 * Unit, a string, an int, a URL pair or an AuthResponse. Every login and register path substitutes
 * an empty token and a placeholder UserInfo(0, "", "", "", 0) when the reply lacks them. None of
 * those paths stores anything. The caller must pass the token to onLoginSuccess to persist it.
 * logout reverses that by clearing the stored token and the user, admin and voice-list caches.
 */
package com.dratezo.tts.data.repository

import android.content.Context
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.cache.AdminCache
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.cache.VoiceListCache
import com.dratezo.tts.data.model.AuthResponse
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.util.TokenManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no state besides the injected ApiService, so one instance can serve concurrent calls.
 */
class AuthRepository(private val api: ApiService) {

    // === 邮箱 ===

    suspend fun sendCode(email: String, type: String = "register"): ApiResult<Unit> =
        safeApiCall { api.sendCode(mapOf("email" to email, "type" to type)) }.map {}

    /**
     * Forwards to sendCode, but here the caller must always choose the code type, since there is
     * no "register" default.
     */
    suspend fun sendEmailCode(email: String, type: String): ApiResult<Unit> = sendCode(email, type)

    /** 换绑邮箱：新邮箱 + 验证码 */
    suspend fun bindEmail(newEmail: String, code: String): ApiResult<Unit> =
        safeApiCall { api.changeEmail(mapOf("new_email" to newEmail, "code" to code)) }.map {}

    /** 修改密码 */
    suspend fun changePassword(oldPassword: String, newPassword: String): ApiResult<Unit> =
        safeApiCall { api.updateUserSettings(mapOf("old_password" to oldPassword, "new_password" to newPassword)) }.map {}

    /**
     * A reply without a status field maps to the literal "missing", so a successful result always
     * carries a non-null string.
     */
    suspend fun emailCodeStatus(email: String, type: String = "register"): ApiResult<String> =
        safeApiCall { api.emailCodeStatus(email, type) }.map { it.statusField ?: "missing" }

    // === 手机号验证码登录 ===

    suspend fun sendPhoneCode(phone: String): ApiResult<Unit> =
        safeApiCall { api.sendPhoneCode(mapOf("phone" to phone)) }.map {}

    /**
     * 手机号验证码登录/注册。nickname 与 password 可为空。
     */
    suspend fun phoneLogin(
        phone: String,
        code: String,
        nickname: String = "",
        password: String = ""
    ): ApiResult<AuthResponse> =
        safeApiCall {
            // Blank nickname and password are still sent as empty strings rather than omitted. A
            // success result can hold an empty token, so callers should check it before calling
            // onLoginSuccess.
            api.phoneLogin(mapOf(
                "phone" to phone,
                "code" to code,
                "nickname" to nickname,
                "password" to password
            ))
        }.map { AuthResponse(it.token ?: "", it.getUser(UserInfo::class.java) ?: UserInfo(0, "", "", "", 0)) }

    // === 微信扫码登录 ===

    /** 获取微信扫码授权二维码 URL */
    suspend fun wechatQrAuthorize(): ApiResult<String> =
        safeApiCall { api.wechatQrAuthorize() }.map { it.url ?: "" }

    /** 扫码回调：携带 code 完成登录 */
    suspend fun wechatQrCallback(code: String): ApiResult<AuthResponse> =
        safeApiCall { api.wechatQrCallback(code) }
            .map { AuthResponse(it.token ?: "", it.getUser(UserInfo::class.java) ?: UserInfo(0, "", "", "", 0)) }

    // === 密码注册/登录 ===

    suspend fun register(
        email: String,
        username: String,
        password: String,
        code: String,
        captchaToken: String = ""
    ): ApiResult<AuthResponse> =
        safeApiCall {
            // agree_terms is always sent as true, and captcha_token defaults to an empty string
            // when no captcha was solved.
            api.register(mapOf(
                "email" to email,
                "username" to username,
                "password" to password,
                "code" to code,
                "agree_terms" to true,
                "captcha_token" to captchaToken
            ))
        }.map { AuthResponse(it.token ?: "", it.getUser(UserInfo::class.java) ?: UserInfo(0, "", "", "", 0)) }

    /**
     * Credentials go under a single "account" key, and the reply is mapped with the same
     * empty-token and placeholder-user fallback as the other login paths.
     */
    suspend fun login(account: String, password: String, captchaToken: String = ""): ApiResult<AuthResponse> =
        safeApiCall {
            api.login(mapOf(
                "account" to account,
                "password" to password,
                "captcha_token" to captchaToken
            ))
        }.map { AuthResponse(it.token ?: "", it.getUser(UserInfo::class.java) ?: UserInfo(0, "", "", "", 0)) }

    /**
     * Uses the forgotPassword endpoint and discards the reply body, reporting only success or
     * failure.
     */
    suspend fun resetPassword(email: String, code: String, newPassword: String, captchaToken: String = ""): ApiResult<Unit> =
        safeApiCall {
            api.forgotPassword(mapOf(
                "email" to email,
                "code" to code,
                "new_password" to newPassword,
                "captcha_token" to captchaToken
            ))
        }.map {}

    // === 通用 ===

    suspend fun getMe(): ApiResult<UserInfo> =
        safeApiCall { api.getMe() }
            .map { info -> info.getUser(UserInfo::class.java) ?: info.getData(UserInfo::class.java)!! }

    /** 领取新用户欢迎 Credit，返回赠送数量，失败时返回 0 */
    suspend fun claimWelcome(): ApiResult<Int> =
        safeApiCall { api.claimWelcome(emptyMap()) }.map {
            // Returns 0 unless success is true and amount is positive. A fractional amount is
            // truncated, for example 2.9 becomes 2.
            if (it.success && (it.amount ?: 0.0) > 0.0) it.amount!!.toInt() else 0
        }

    /** 上传头像，返回头像 URL 与缩略图 URL */
    suspend fun uploadAvatar(bytes: ByteArray): ApiResult<Pair<String, String>> {
        // Always uploads under form field "file" as "avatar.png" with an octet-stream type,
        // whatever the bytes contain. Missing URLs in the reply become empty strings.
        return safeApiCall {
            api.uploadAvatar(
                MultipartBody.Part.createFormData(
                    "file",
                    "avatar.png",
                    bytes.toRequestBody("application/octet-stream".toMediaType())
                )
            )
        }.map { (it.avatarUrlField ?: "") to (it.avatarThumbUrlField ?: "") }
    }

    /**
     * Only persists the token; cached user data from an earlier session is left untouched.
     */
    suspend fun onLoginSuccess(context: Context, token: String) {
        TokenManager.saveToken(context, token)
    }

    /**
     * Clears the token before the caches, so later requests run unauthenticated and no cached
     * user, admin or voice data from the old account survives.
     */
    suspend fun logout(context: Context) {
        TokenManager.clearToken(context)
        UserInfoCache.clear()
        AdminCache.clear()
        VoiceListCache.clear()
    }
}
