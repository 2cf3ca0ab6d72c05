/*
 * Immutable payload of a tapped notification; each field defaults to empty or zero.
 */
package com.dratezo.tts.data.cache

data class PendingNotification(
    val type: String = "",
    val targetId: Int = 0,
    val momentId: Int = 0,
    val content: String = ""
)
