/*
 * Creates a new observable error-message state holding an empty string on each call.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ErrorMsgInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
