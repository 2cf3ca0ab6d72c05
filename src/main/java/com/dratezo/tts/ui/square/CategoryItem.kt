/*
 * Immutable value holding title and subtitle text, a Long color and an icon string.
 */
package com.dratezo.tts.ui.square

data class CategoryItem(
    val title: String, val subtitle: String, val color: Long, val icon: String,
)
