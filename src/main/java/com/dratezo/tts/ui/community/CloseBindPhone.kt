/*
 * Hides the phone-binding prompt by setting its shared Compose flag to false.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class CloseBindPhone(
    private val bindPhone: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        bindPhone.value = false
    }
}
