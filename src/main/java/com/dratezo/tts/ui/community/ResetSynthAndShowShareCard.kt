/*
 * Clears the moment chosen for synthesis, then raises the share card flag, both within one call.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Moment

internal class ResetSynthAndShowShareCard(
    private val synthTarget: MutableState<Moment?>,
    private val showShareCard: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        synthTarget.value = null
        showShareCard.value = true
    }
}
