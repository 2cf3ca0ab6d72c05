/*
 * Callable that closes the phone-binding prompt by setting its shared visibility flag to false.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class BindPhoneDismiss(
    private val bindPhone: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        bindPhone.value = false
    }
}
