/*
 * Closes the points dialog without sending, leaving the typed amount and reason untouched.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal class HidePointsDialog(private val showPointsDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
            showPointsDialog.value = false
        }
}
