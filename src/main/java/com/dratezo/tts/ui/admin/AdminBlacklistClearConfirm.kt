/*
 * Dismisses the blacklist removal confirmation by clearing the shared pending id.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class AdminBlacklistClearConfirm(
    private val confirmId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        confirmId.value = null
    }
}
