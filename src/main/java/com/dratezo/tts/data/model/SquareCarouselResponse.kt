/*
 * Gson wrapper for carousel voices; missing key yields empty list.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class SquareCarouselResponse(
    @SerializedName("voices") val voices: List<SquareVoice> = emptyList(),
)
