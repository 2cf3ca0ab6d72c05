/*
 * Pairs a tag name with its count for suggestion lists.
 */
package com.dratezo.tts.data.model

data class TagSuggestion(
    val name: String = "",
    val count: Int = 0
)
