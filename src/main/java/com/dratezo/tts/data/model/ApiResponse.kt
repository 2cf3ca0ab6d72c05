/*
 * Describes one reply envelope that Gson fills from server JSON, with properties for the keys used
 * across many kinds of reply, all nullable except success. Each reply fills only the keys it
 * carries, and every other property keeps its null default. Nested payloads are held as raw
 * JsonElement, and the helper methods turn them into typed objects or lists only when a caller
 * asks for them. Callers first deserialize the envelope, then pass the property they want to
 * getData, getUser, getFromField or getListFromField. Each helper returns null both when the
 * property is absent and when it cannot be parsed into the requested type.
 */
package com.dratezo.tts.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class ApiResponse(
    val success: Boolean,
    val data: JsonElement? = null,
    val message: String? = null,
    val error: String? = null,
    val token: String? = null,
    val user: JsonElement? = null, // 保留原始 JsonElement，通过 getUser 手动解析
    @SerializedName("audio_base64") val audioBase64: String? = null,
    @SerializedName("duration_ms") val durationMs: Int? = null,
    val format: String? = null,
    val cost: Int? = null,
    @SerializedName("remaining_points") val remainingPoints: Int? = null,
    @SerializedName("checked_today") val checkedToday: Boolean? = null,
    val points: Int? = null,
    @SerializedName("checkin_dates") val checkinDates: JsonElement? = null,
    @SerializedName("points_added") val pointsAdded: Int? = null,
    @SerializedName("avatar_url") val avatarUrlField: String? = null,
    @SerializedName("avatar_thumb_url") val avatarThumbUrlField: String? = null,
    @SerializedName("bonus") val bonus: Int? = null,
    val balance: Int? = null,
    val visible: JsonElement? = null,
    val stats: JsonElement? = null,
    val announcements: JsonElement? = null, // 通告条
    val voices: JsonElement? = null, // 动态音色列表
    val models: JsonElement? = null, // LLM 模型列表
    val presets: JsonElement? = null, // LLM 预设场景
    val usage: JsonElement? = null,
    val users: JsonElement? = null,
    val ranking: JsonElement? = null,
    val features: JsonElement? = null,
    val online: JsonElement? = null,
    val result: JsonElement? = null, // result 字段
    val favorites: JsonElement? = null, // 收藏列表
    @SerializedName("scenes") val scenes: JsonElement? = null, // 场景化标签列表
    @SerializedName("page_size") val pageSize: JsonElement? = null, // API 返回的 page_size
    val page: JsonElement? = null, // API 返回的 page
    val voice: JsonElement? = null, // 当前音色详情
    @SerializedName("items") val items: JsonElement? = null, // 音色列表（API 返回 items 字段）
    val groups: JsonElement? = null, // 语种分组
    val total: JsonElement? = null, // 总数
    val tags: JsonElement? = null, // 标签列表
    // 音色详情扁平字段
    @SerializedName("voice_id") val voiceIdField: String? = null,
    @SerializedName("voice_name") val voiceNameField: String? = null,
    @SerializedName("ali_voice_id") val aliVoiceIdField: String? = null,
    @SerializedName("status") val statusField: String? = null,
    val text: String? = null,
    val lang: String? = null,
    // 配对码相关字段
    val code: String? = null,
    @SerializedName("invite_count") val inviteCountField: Int? = null,
    @SerializedName("invite_link") val inviteLink: String? = null,
    // 工单相关字段
    val tickets: JsonElement? = null,
    val ticket: JsonElement? = null,
    val replies: JsonElement? = null,
    @SerializedName("ticket_id") val ticketIdField: Int? = null,
    // VIP 相关
    @SerializedName("vip_options") val vipOptions: JsonElement? = null,
    @SerializedName("points_packs") val pointsPacks: JsonElement? = null,
    // 支付相关
    @SerializedName("order_id") val orderIdField: String? = null,
    @SerializedName("pay_url") val payUrlField: String? = null,
    @SerializedName("code_url") val codeUrlField: String? = null,
    @SerializedName("transaction_id") val transactionIdField: String? = null,
    val amount: Double? = null,
    val paid: Boolean? = null,
    val quota: JsonElement? = null,
    // 财务统计
    @SerializedName("total_earned") val totalEarned: Double? = null,
    @SerializedName("this_month") val thisMonth: Double? = null,
    @SerializedName("highest_level_name") val highestLevelName: String? = null,
    // 申请状态
    @SerializedName("is_talent") val isTalent: Boolean? = null,
    @SerializedName("application_status") val applicationStatus: String? = null,
    @SerializedName("applied_at") val appliedAt: String? = null,
    @SerializedName("review_note") val reviewNote: String? = null,
    // 短链相关字段
    val url: String? = null,
    @SerializedName("short_url") val shortUrlField: String? = null,
    val trend: JsonElement? = null,
    val peaks: JsonElement? = null,
    val blacklist: JsonElement? = null,
    val admins: JsonElement? = null,
    val applications: JsonElement? = null,
    val keys: JsonElement? = null,
    val orders: JsonElement? = null,
    val funnel: JsonElement? = null,
    val conversion: JsonElement? = null,
    val retention: JsonElement? = null,
    val summary: JsonElement? = null,
    val date: String? = null,
    @SerializedName("today_active") val todayActiveField: JsonElement? = null,
    @SerializedName("today_registered") val todayRegisteredField: JsonElement? = null,
    @SerializedName("active_excl_new") val activeExclNewField: JsonElement? = null,
    // 蜂巢相关
    val posts: JsonElement? = null,
    val comments: JsonElement? = null,
    val moments: JsonElement? = null,
    val moment: JsonElement? = null,
    val post: JsonElement? = null,
    val categories: JsonElement? = null,
    val topics: JsonElement? = null,
    @SerializedName("moments_today") val momentsToday: Int? = null,
    @SerializedName("posts_today") val postsToday: Int? = null,
    val liked: Boolean? = null,
    val favorited: Boolean? = null,
    @SerializedName("like_count") val likeCount: Int? = null,
    @SerializedName("favorite_count") val favoriteCount: Int? = null,
    // 积分相关
    val coins: Int? = null,
    @SerializedName("coin_count") val coinCount: Int? = null,
    @SerializedName("comment_id") val commentId: Int? = null,
    @SerializedName("comment_count") val commentCount: Int? = null,
    @SerializedName("moment_id") val momentId: Int? = null,
    @SerializedName("reward_points") val rewardPoints: Int? = null,
    @SerializedName("reward_breakdown") val rewardBreakdown: JsonElement? = null,
    val duration: Double? = null,
    val state: String? = null,
    val notifications: JsonElement? = null,
    val conversations: JsonElement? = null,
    val messages: JsonElement? = null,
    val ids: JsonElement? = null,
    val following: Boolean? = null,
    val unread: Int? = null,
    @SerializedName("conversation_id") val conversationId: Int? = null,
    @SerializedName("follower_count") val followerCount: Int? = null,
    @SerializedName("following_count") val followingCount: Int? = null,
    @SerializedName("dislike_count") val dislikeCount: Int? = null,
    // 管理后台相关
    val logs: JsonElement? = null,
    @SerializedName("muted_until") val mutedUntil: String? = null,
    @SerializedName("muted_all") val mutedAll: Boolean? = null,
    // 敏感词分析相关字段
    @SerializedName("top_words") val topWords: JsonElement? = null,
    val recent: JsonElement? = null,
    @SerializedName("false_positive_total") val fpTotal: JsonElement? = null,
    @SerializedName("false_positive_top_words") val fpTopWords: JsonElement? = null,
    @SerializedName("false_positive_recent") val fpRecent: JsonElement? = null,
    val verdict: String? = null,
    // 管理后台字段
    val ips: JsonElement? = null
) {
    /** 从 data 字段解析指定类型 */
    fun <T> getData(typeOfT: Type): T? {
        // A missing or JSON-null data key leaves data null, so the method returns null without
        // calling gson.
        return data?.let {
            try {
                // This overload takes a full Type, so it can carry generic arguments, for example
                // a TypeToken type for a list of some model, which a plain Class cannot express.
                gson.fromJson<T>(it, typeOfT)
            } catch (e: Exception) {
                // Every exception, such as a syntax or type mismatch, is turned into null, so a
                // caller cannot tell a malformed payload from an absent one.
                null
            }
        }
    }

    /** 从 data 字段解析指定类 */
    fun <T> getData(clazz: Class<T>): T? {
        // Same flow as the Type overload, but a Class carries no generic arguments, so a generic
        // target here loses its element type.
        return data?.let {
            try {
                gson.fromJson<T>(it, clazz)
            } catch (e: Exception) {
                null
            }
        }
    }

    /** 从 user 字段解析指定类 */
    fun <T> getUser(clazz: Class<T>): T? {
        // Decodes user with the same null-on-absence and null-on-failure rules as getData.
        return user?.let {
            try {
                gson.fromJson<T>(it, clazz)
            } catch (e: Exception) {
                null
            }
        }
    }

    /** 从任意 JsonElement 字段解析指定类 */
    fun <T> getFromField(field: JsonElement?, clazz: Class<T>): T? {
        // Works on any JsonElement property of this class, for example voice or ticket, so each
        // payload needs no helper of its own.
        return field?.let {
            try {
                gson.fromJson<T>(it, clazz)
            } catch (e: Exception) {
                null
            }
        }
    }

    /** 从任意 JsonElement 字段解析 List 类型 */
    fun <T> getListFromField(field: JsonElement?, elementClass: Class<T>): List<T>? {
        // A missing field gives null, while a JSON empty array gives an empty list, so callers can
        // tell the two apart.
        if (field == null) return null
        // A List cannot take a primitive class as its type argument, so a primitive element class
        // is swapped for its wrapper before the list type is built.
        val safeClass: Class<T> = if (elementClass.isPrimitive) {
            when (elementClass) {
                // For example Int::class.java is the primitive int class, and javaObjectType turns
                // it into java.lang.Integer, which a parameterized List accepts.
                Int::class.java -> Int::class.javaObjectType
                Boolean::class.java -> Boolean::class.javaObjectType
                Long::class.java -> Long::class.javaObjectType
                Double::class.java -> Double::class.javaObjectType
                Float::class.java -> Float::class.javaObjectType
                Short::class.java -> Short::class.javaObjectType
                Byte::class.java -> Byte::class.javaObjectType
                Char::class.java -> Char::class.javaObjectType
                else -> elementClass
            } as Class<T>
        } else {
            // Reference classes such as String or a model class are already valid type arguments
            // and pass through unchanged.
            elementClass
        }
        // Builds a parameterized List<safeClass> type so that Gson knows the element type despite
        // erasure, for example List<Integer> when the caller passed Int::class.java.
        val type = TypeToken.getParameterized(List::class.java, safeClass).type
        return try {
            // If the field holds an object or a scalar instead of an array, or an element does not
            // fit the class, gson throws and the catch below yields null.
            gson.fromJson<List<T>>(field, type)
        } catch (e: Exception) {
            // Here too a parse failure becomes null rather than an exception, matching the other
            // helpers.
            null
        }
    }
}
