/*
 * One ranking row of user identity with generation count and total cost, mapped by Gson from
 * snake_case JSON keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class PointsRankItem(
    val id: Int = 0,
    val username: String = "",
    val email: String = "",
    @SerializedName("generation_count") val generationCount: Int = 0,
    @SerializedName("total_cost") val totalCost: Int = 0,
)
