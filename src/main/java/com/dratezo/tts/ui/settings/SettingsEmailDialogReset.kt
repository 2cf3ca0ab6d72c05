/*
 * Works as a no-argument function object that opens the email dialog and resets its input, code,
 * message and countdown to empty or 0, so every opening starts from blank fields.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// region 打开并重置设置页邮箱弹窗状态
internal class SettingsEmailDialogReset(
    private val showEmailDialog: MutableState<Boolean>,
    private val newEmail: MutableState<String>,
    private val emailCode: MutableState<String>,
    private val emailMsg: MutableState<String>,
    private val codeCountdown: MutableIntState
) : () -> Unit {
    override fun invoke() {
        showEmailDialog.value = true
        newEmail.value = ""
        emailCode.value = ""
        emailMsg.value = ""
        codeCountdown.intValue = 0
    }
}
// endregion
