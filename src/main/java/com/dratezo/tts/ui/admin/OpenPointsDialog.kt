/*
 * Opens the points dialog for one user with empty amount and reason fields, so values typed for an
 * earlier user are never shown. The target is set before the dialog becomes visible.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.UserInfo

private class OpenPointsDialog(
    private val user: UserInfo,
    private val pointsTargetState: MutableState<UserInfo>,
    private val addPointsState: MutableState<String>,
    private val addReasonState: MutableState<String>,
    private val showPointsDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setPointsTarget(pointsTargetState, user)
        setAddPoints(addPointsState, "")
        setAddReason(addReasonState, "")
        setShowPointsDialog(showPointsDialogState, true)
    }
}
