/*
 * Groups one user's cloned voices with that user's id, name and email.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * voices is empty when the key is absent.
 */
data class AdminCloneVoiceGroup(
    @SerializedName("user_id")
    val userId: Int = 0,
    val username: String = "",
    val email: String = "",
    val voices: List<AdminCloneVoice> = emptyList()
)
