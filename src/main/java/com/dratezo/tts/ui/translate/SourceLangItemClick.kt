/*
 * Handles a source-language item click by writing its language into the shared state and clearing
 * the expanded flag.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState

class SourceLangItemClick(
    private val lang: String,
    private val sourceLang: MutableState<String>,
    private val sourceExpanded: MutableState<Boolean>,
) {
    operator fun invoke() {
        sourceLang.value = lang
        sourceExpanded.value = false
    }
}
