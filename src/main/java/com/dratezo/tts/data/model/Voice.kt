/*
 * Describes a voice by its required id and name; gender, lang and styles default to empty, and
 * provider defaults to azure.
 */
package com.dratezo.tts.data.model

data class Voice(
    val id: String,
    val name: String,
    val gender: String = "",
    val lang: String = "",
    val styles: List<String> = emptyList(),
    val provider: String = "azure",
)
