/*
 * Lowers the moment composer flag and, only when built with hasShare true, also clears the global
 * MomentShareDraft; hasShare is fixed when the instance is made.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentShareDraft

internal class CloseMomentComposer(
    private val hasShare: Boolean,
    private val momentComposer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        momentComposer.value = false
        if (hasShare) MomentShareDraft.clear()
    }
}
