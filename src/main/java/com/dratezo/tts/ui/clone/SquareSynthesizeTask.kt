/*
 * Builds a square synthesis request from the current Compose state values and sends it through the
 * shared square repository, returning its ApiResult unchanged.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.SquareSynthesizeRequest
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.repository.ApiResult

internal suspend fun squareSynthesizeTask(
    squareVoiceId: Int?,
    text: MutableState<String>,
    instruction: MutableState<String>,
    rate: MutableFloatState,
    outputFormat: MutableState<String>,
    sampleRate: MutableIntState,
): ApiResult<TTSResponse> {
    // Callers must pass a non-null squareVoiceId, since !! throws otherwise; text and instruction
    // are trimmed, and the instruction is sent as emotion.
    return AppServices.squareRepo.synthesize(
        SquareSynthesizeRequest(
            voiceId = squareVoiceId!!,
            text = text.value.trim(),
            emotion = instruction.value.trim(),
            speed = rate.value,
            outputFormat = outputFormat.value,
            sampleRate = sampleRate.value,
        )
    )
}
