/*
 * Creates a new observable translating flag, starting as false, on each call.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object TranslatingInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
