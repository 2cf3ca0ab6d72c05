/*
 * Callable that hides the share card, then calls MomentShareDraft.clear() to drop the shared
 * draft.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentShareDraft

internal class ShareCardClose(
    private val showShareCard: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showShareCard.value = false
        MomentShareDraft.clear()
    }
}
