/*
 * Gson-mapped page of square voices: voices holds the entries of one page, and total holds the
 * full count across pages.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults of page 1 and size 20 apply only when those keys are absent.
 */
data class SquareListResponse(
    @SerializedName("voices") val voices: List<SquareVoice> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("page") val page: Int = 1,
    @SerializedName("page_size") val pageSize: Int = 20
)
