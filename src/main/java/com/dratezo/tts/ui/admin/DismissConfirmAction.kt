/*
 * Dismisses the confirmation by clearing the pending account without removing anything.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

class DismissConfirmAction(
    private val confirmAccount: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        setConfirmAccount(confirmAccount, null)
    }
}
