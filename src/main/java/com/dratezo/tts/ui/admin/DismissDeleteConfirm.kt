/*
 * Function object that hides the delete confirmation by writing false into its shared visibility
 * state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class DismissDeleteConfirm(
    private val showDeleteConfirmState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDeleteConfirm(showDeleteConfirmState, false)
    }
}
