/*
 * Handler that copies this admin's account ID into the shared nullable confirmAccount state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminInfo

private class ConfirmAccountSetter(
    val admin: AdminInfo,
    val confirmAccount: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        confirmAccount.value = admin.accountId
    }
}
