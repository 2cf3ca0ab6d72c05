/*
 * Builds a callback that stores the chosen emotion in UI state and also sends it to
 * ReadingSessionManager as the instruction setting.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.runtime.MutableState
import com.dratezo.tts.service.reading.ReadingSessionManager

internal fun EmotionChangeHandler(emotion: MutableState<String>): (String) -> Unit {
    return {
        emotion.value = it
        ReadingSessionManager.updateConfig(instruction = it)
    }
}
