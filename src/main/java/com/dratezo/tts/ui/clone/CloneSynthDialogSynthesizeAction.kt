/*
 * Holds the voice, the repository and the dialog's text, option, loading, error, result and
 * task-id states, and on invocation forwards all twelve unchanged, in constructor order, to
 * synthesize.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.repository.CloneRepository

/**
 * squareVoiceId may be null and is forwarded as is.
 */
internal class CloneSynthDialogSynthesizeAction(
    private val squareVoiceId: Int?,
    private val voice: CloneVoice,
    private val text: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val result: MutableState<TTSResponse?>,
    private val instruction: MutableState<String>,
    private val rate: MutableFloatState,
    private val outputFormat: MutableState<String>,
    private val sampleRate: MutableIntState,
    private val repo: CloneRepository,
    private val activeTaskId: MutableState<String>,
) : () -> Unit {
    /**
     * Because the holders are passed rather than their values, synthesize can read and set them
     * when it runs.
     */
    override fun invoke() = synthesize(
        squareVoiceId,
        voice,
        text,
        isLoading,
        errorMsg,
        result,
        instruction,
        rate,
        outputFormat,
        sampleRate,
        repo,
        activeTaskId,
    )
}
