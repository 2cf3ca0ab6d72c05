/*
 * Holds one feedback entry; only id is required, all other fields default to empty strings.
 */
package com.dratezo.tts.ui.admin

data class FeedbackItem(
    val id: Int,
    val userId: String = "",
    val username: String = "",
    val email: String = "",
    val type: String = "",
    val typeLabel: String = "",
    val category: String = "",
    val content: String = "",
    val createdAt: String = "",
)
