/*
 * Speed change callback that writes the new speed into the UI state and passes it to
 * ReadingSessionManager, so the shown value and the reading config stay in step.
 */
package com.dratezo.tts.ui.components

import androidx.compose.runtime.MutableFloatState
import com.dratezo.tts.service.reading.ReadingSessionManager
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class SpeechSpeedChange(
    private val speechSpeed: MutableFloatState,
) : Lambda<Unit>(1),
    Function1<Float, Unit> {
    override fun invoke(newSpeed: Float) {
        speechSpeed.floatValue = newSpeed
        ReadingSessionManager.updateConfig(speed = newSpeed)
    }
}
