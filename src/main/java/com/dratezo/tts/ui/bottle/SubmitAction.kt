/*
 * Acts as a no-argument callback that launches submit on the given scope. It passes lambdas that
 * set and clear the uploading flag, and it forwards onDone unchanged.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SubmitAction(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val audioBytesState: MutableState<ByteArray?>,
    private val textState: MutableState<String>,
    private val anonymousState: MutableState<Boolean>,
    private val uploadingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // State values are read when the coroutine runs, not when this object is built, so
            // later edits are included.
            submit(
                ctx,
                audioBytesState.value,
                textState.value,
                anonymousState.value,
                { uploadingState.value = true },
                { uploadingState.value = false },
                onDone,
            )
        }
    }
}
