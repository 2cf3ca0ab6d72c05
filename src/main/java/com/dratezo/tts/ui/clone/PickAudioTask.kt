/*
 * Sends a picked file to trimming or, failing that, straight to registration.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickAudioTask(state: CloneState, f: File, trimTarget: MutableState<TrimCtx?>) {
    // Decoding runs on IO; null means either a short clip or a failed decode.
    val tctx = withContext(Dispatchers.IO) { decodeTrimTarget(f) }
    if (tctx != null) trimTarget.value = tctx
    else state.beginRegister(f)
}
