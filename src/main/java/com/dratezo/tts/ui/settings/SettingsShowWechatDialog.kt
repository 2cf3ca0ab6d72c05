/*
 * Function object that only sets showWechatDialog to true and resets no other state.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState

// region 打开微信弹窗
internal class SettingsShowWechatDialog(
    private val showWechatDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showWechatDialog.value = true
    }
}
// endregion
