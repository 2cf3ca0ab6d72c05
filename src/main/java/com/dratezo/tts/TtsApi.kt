/*
 * Rebuilds the user's profile from the saved JWT on the device, with no request. meFromJwt takes
 * the token held by ApiClient, decodes its payload and maps the claims into JwtUser. The str
 * helper treats blank or non-primitive claims as absent, so each field's fallback applies.
 */
package com.dratezo.tts

import com.dratezo.tts.data.api.ApiClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

/** 本地解析已保存的 JWT（不发请求），冷启动时恢复用户信息。 */
object TtsApi {

    data class JwtUser(
        val name: String?,
        val email: String,
        val avatarUrl: String,
        val isAdmin: Boolean,
        val accountId: String,
        val points: Int,
        val isVip: Boolean,
    )

    /** 没有 token 或无法解析时返回 null */
    fun meFromJwt(): JwtUser? {
        val token = ApiClient.authToken ?: return null
        return try {
            // A JWT is header.payload.signature, so index 1 is the payload; a token with no dot
            // returns null.
            val payload = token.split(".").getOrNull(1) ?: return null
            // Trailing '=' padding is stripped before URL-safe Base64 decoding.
            val json = String(Base64.getUrlDecoder().decode(payload.trimEnd('=')), Charsets.UTF_8)
            val o = JsonParser.parseString(json).asJsonObject
            JwtUser(
                name = o.str("name") ?: o.str("username"),
                email = o.str("email") ?: "",
                avatarUrl = o.str("avatar_url") ?: "",
                isAdmin = o.get("is_admin")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false,
                accountId = o.str("account_id") ?: "",
                points = o.get("points")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0,
                isVip = o.get("is_vip")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false,
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Objects, arrays, JSON null and blank strings all count as missing.
     */
    private fun JsonObject.str(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}
