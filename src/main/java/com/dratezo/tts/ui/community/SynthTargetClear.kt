/*
 * Callable that clears the moment chosen for voice synthesis by setting the shared target back to
 * null.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Moment

internal class SynthTargetClear(
    private val synthTarget: MutableState<Moment?>,
) : Function0<Unit> {
    override fun invoke() {
        synthTarget.value = null
    }
}
