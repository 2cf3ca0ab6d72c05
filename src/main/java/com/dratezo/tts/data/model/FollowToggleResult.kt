/*
 * Followed flag plus counts, read from JSON keys matching the property names.
 */
package com.dratezo.tts.data.model

data class FollowToggleResult(
    val followed: Boolean = false,
    val followers: Int = 0,
    val following: Int = 0
)
