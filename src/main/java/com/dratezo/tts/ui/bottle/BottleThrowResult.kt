/*
 * Throw result read through Gson; momentId and audioUrl map from the JSON keys moment_id and
 * audio_url.
 */
package com.dratezo.tts.ui.bottle

import com.google.gson.annotations.SerializedName

data class BottleThrowResult(
    @SerializedName("moment_id") val momentId: Int = 0,
    @SerializedName("audio_url") val audioUrl: String = "",
    val duration: Float = 0f,
)
