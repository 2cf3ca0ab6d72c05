/*
 * Function object that only sets showPhoneDialog to true, never hiding the dialog.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState

// region 打开手机弹窗
internal class SettingsShowPhoneDialog(
    private val showPhoneDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPhoneDialog.value = true
    }
}
// endregion
