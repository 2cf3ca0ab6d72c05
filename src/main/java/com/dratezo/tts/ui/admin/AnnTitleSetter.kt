/*
 * Returns a callback that stores each received string in the title state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal fun annTitleSetter(annTitle: MutableState<String>): (String) -> Unit =
    { annTitle.value = it }
