/*
 * Callable that hides the share card and opens the moment composer in its place, switching both
 * flags in one call.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class ShareCardDismiss(
    private val showShareCard: MutableState<Boolean>,
    private val momentComposer: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showShareCard.value = false
        momentComposer.value = true
    }
}
