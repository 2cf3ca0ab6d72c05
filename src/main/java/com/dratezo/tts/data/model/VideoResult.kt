/*
 * Carries a video's url, status text and integer progress, all with defaults.
 */
package com.dratezo.tts.data.model

data class VideoResult(
    val url: String = "",
    val status: String = "",
    val progress: Int = 0
)
