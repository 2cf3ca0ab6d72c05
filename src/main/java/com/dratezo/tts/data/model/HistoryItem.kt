/*
 * Immutable record for one history entry; all five fields default to empty strings.
 */
package com.dratezo.tts.data.model

data class HistoryItem(
    val id: String = "",
    val text: String = "",
    val voice: String = "",
    val audioUrl: String = "",
    val time: String = "",
)
