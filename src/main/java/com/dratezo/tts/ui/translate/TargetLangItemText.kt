/*
 * Renders the fixed label of a target-language item as a Material 3 Text.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class TargetLangItemText(
    private val text: String,
) {
    @Composable
    operator fun invoke() {
        Text(text)
    }
}
