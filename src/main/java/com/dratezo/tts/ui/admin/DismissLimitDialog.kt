/*
 * Function object that closes the daily-limit dialog by writing false into its shared visibility
 * state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class DismissLimitDialog(
    private val showLimitDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowLimitDialog(showLimitDialogState, false)
    }
}
