/*
 * Handles a target-language item click by writing its language into the shared state and clearing
 * the expanded flag.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState

class TargetLangItemClick(
    private val lang: String,
    private val targetLang: MutableState<String>,
    private val targetExpanded: MutableState<Boolean>,
) {
    operator fun invoke() {
        targetLang.value = lang
        targetExpanded.value = false
    }
}
