/*
 * Acts as a recording callback that stores the bytes at once and fills in their duration in
 * seconds later, from a coroutine on the given scope; the name argument is unused.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AudioRecordedHandler(
    private val scope: CoroutineScope,
    private val audioBytesState: MutableState<ByteArray?>,
    private val audioDurationSecState: MutableIntState,
) : (ByteArray?, String) -> Unit {
    override fun invoke(bytes: ByteArray?, name: String) {
        // Null bytes leave both states untouched.
        if (bytes == null) return
        audioBytesState.value = bytes
        scope.launch {
            // Duration is computed off the main thread
            val dur = withContext(Dispatchers.IO) {
                bytesDurationSec(bytes)
            }
            // Until this runs, the duration state still holds its previous value.
            audioDurationSecState.intValue = dur
        }
    }
}
