/*
 * Holds one user account record read from JSON, with Gson's SerializedName mapping snake_case keys
 * such as avatar_url and vip_expire_time onto camelCase properties. Only id, email and username
 * have no default, so a Kotlin caller that omits any other field gets an empty string, 0, false or
 * "user" for it.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * dailyLimitOverride is the only nullable field, so a missing value stays distinct from an
 * explicit 0.
 */
data class UserInfo(
    val id: Int,
    val email: String,
    val username: String,
    @SerializedName("avatar_url") val avatarUrl: String = "",
    val points: Int = 0,
    @SerializedName("is_admin") val isAdmin: Boolean = false,
    @SerializedName("clone_quota") val cloneQuota: Int = 0,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("account_id") val accountId: String = "",
    @SerializedName("is_vip") val isVip: Boolean = false,
    @SerializedName("vip_expire_time") val vipExpire: Long = 0,
    @SerializedName("vip_type") val vipType: String = "",
    @SerializedName("email_verified") val emailVerified: Boolean = false,
    val role: String = "user",
    @SerializedName("last_active") val lastActive: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("welcome_claimed") val welcomeClaimed: Boolean = false,
    @SerializedName("wechat") val wechat: String = "",
    @SerializedName("daily_limit_override") val dailyLimitOverride: Int? = null,
    @SerializedName("banned_until") val bannedUntil: Long = 0
)
