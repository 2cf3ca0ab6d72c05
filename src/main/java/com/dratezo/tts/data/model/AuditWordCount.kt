/*
 * Pairs a word with its count for the dashboard's top-word lists.
 */
package com.dratezo.tts.data.model

data class AuditWordCount(
    val word: String = "",
    val count: Int = 0
)
