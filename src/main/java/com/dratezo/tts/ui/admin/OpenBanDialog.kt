/*
 * Opens the ban dialog for one user, resetting the days field to 30 and clearing the message so
 * nothing from an earlier ban carries over.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.UserInfo

private class OpenBanDialog(
    private val user: UserInfo,
    private val banTargetState: MutableState<UserInfo>,
    private val banDaysState: MutableState<String>,
    private val banMsgState: MutableState<String>,
    private val showBanDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setBanTarget(banTargetState, user)
        setBanDays(banDaysState, "30")
        setBanMsg(banMsgState, "")
        // Visibility is set last, so the dialog opens with the target and fields already filled.
        setShowBanDialog(showBanDialogState, true)
    }
}
