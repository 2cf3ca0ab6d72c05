/*
 * Replaces the shared points count with the remainingPoints a TTS response reports, rather than
 * adding to it.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import com.dratezo.tts.data.model.TTSResponse

internal class UpdatePointsFromResponse(
    private val points: MutableIntState,
) : (TTSResponse) -> Unit {
    override fun invoke(r: TTSResponse) {
        points.intValue = r.remainingPoints
    }
}
