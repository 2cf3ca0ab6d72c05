/*
 * Opens the delete confirmation for one user.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.UserInfo

private class OpenDeleteConfirm(
    private val user: UserInfo,
    private val deleteTargetState: MutableState<UserInfo>,
    private val showDeleteConfirmState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The target is stored before the dialog is shown, so the confirmation refers to this user
        // rather than a previous one.
        setDeleteTarget(deleteTargetState, user)
        setShowDeleteConfirm(showDeleteConfirmState, true)
    }
}
