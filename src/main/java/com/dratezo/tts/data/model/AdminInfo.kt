/*
 * Describes one administrator account as parsed by Gson, with snake_case keys mapped through
 * SerializedName.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the Int flags in AdminCommunityPost, the two admin flags here are Boolean and default to
 * false.
 */
data class AdminInfo(
    val id: Int = 0,
    @SerializedName("account_id") val accountId: String = "",
    val username: String = "",
    val email: String = "",
    val role: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("is_site_admin") val isSiteAdmin: Boolean = false,
    @SerializedName("is_task_admin") val isTaskAdmin: Boolean = false,
    val granter: String = "",
    @SerializedName("granted_at") val grantedAt: String = ""
)
