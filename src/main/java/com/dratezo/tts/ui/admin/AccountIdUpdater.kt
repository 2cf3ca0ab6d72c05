/*
 * Callback that copies each string it receives into the shared account ID state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class AccountIdUpdater(
    val accountId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        accountId.value = it
    }
}
