/*
 * Returns a click callback whose only effect is setting the shared showGuide flag to true.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ShowGuideAction(showGuide: MutableState<Boolean>): () -> Unit {
    return { showGuide.value = true }
}
