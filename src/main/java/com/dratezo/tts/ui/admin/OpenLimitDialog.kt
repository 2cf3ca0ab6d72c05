/*
 * Opens the daily-limit dialog for one user after storing the user as the target and clearing any
 * old message.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.UserInfo

private class OpenLimitDialog(
    private val user: UserInfo,
    private val limitTargetState: MutableState<UserInfo>,
    private val limitValueState: MutableState<String>,
    private val limitMsgState: MutableState<String>,
    private val showLimitDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setLimitTarget(limitTargetState, user)
        // An override of 50 prefills "50", and no override leaves the field empty, which
        // SaveDailyLimit treats as restoring the default.
        setLimitValue(limitValueState, user.dailyLimitOverride?.toString() ?: "")
        setLimitMsg(limitMsgState, "")
        setShowLimitDialog(showLimitDialogState, true)
    }
}
