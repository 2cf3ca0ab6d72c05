/*
 * Clears the attached audio and every state tied to it in one action: its voice selection, its
 * duration and both consent-style flags.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ResetAudioAction(
    private val audioBytesState: MutableState<ByteArray?>,
    private val audioNameState: MutableState<String>,
    private val audioDurationState: MutableIntState,
    private val voiceIdState: MutableState<String>,
    private val voiceNameState: MutableState<String>,
    private val aiGeneratedState: MutableState<Boolean>,
    private val agreeShareState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The duration goes to 0 and the strings go to empty. The AI-generated and agree-to-share
     * flags go back to false along with the audio, so the next audio starts with both unchecked.
     */
    override fun invoke() {
        setAudioBytes(audioBytesState, null)
        setAudioName(audioNameState, "")
        setAudioDuration(audioDurationState, 0)
        setVoiceId(voiceIdState, "")
        setVoiceName(voiceNameState, "")
        setAiGenerated(aiGeneratedState, false)
        setAgreeShare(agreeShareState, false)
    }
}
