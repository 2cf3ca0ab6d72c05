/*
 * A no-argument callback that hands its stored moment to onUseVoice each time it is invoked.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

private class MomentCardUseVoiceAction(
    private val onUseVoice: (Moment) -> Unit,
    private val moment: Moment
) : () -> Unit {
    override fun invoke() {
        onUseVoice(moment)
    }
}
