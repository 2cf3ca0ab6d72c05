/*
 * Builds a callback that stores a new speed in UI state and also sends it to
 * ReadingSessionManager's speed setting.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.runtime.MutableFloatState
import com.dratezo.tts.service.reading.ReadingSessionManager

internal fun SpeedChangeHandler(speed: MutableFloatState): (Float) -> Unit {
    return {
        speed.floatValue = it
        ReadingSessionManager.updateConfig(speed = it)
    }
}
