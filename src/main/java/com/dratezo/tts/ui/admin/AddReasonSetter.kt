/*
 * Writes each reason text edit into the shared state AddPointsConfirm later sends.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal class AddReasonSetter(private val addReason: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
            addReason.value = it
        }
}
