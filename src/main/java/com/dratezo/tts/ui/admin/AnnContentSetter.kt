/*
 * Returns a callback that stores each received string in the content state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal fun annContentSetter(annContent: MutableState<String>): (String) -> Unit =
    { annContent.value = it }
