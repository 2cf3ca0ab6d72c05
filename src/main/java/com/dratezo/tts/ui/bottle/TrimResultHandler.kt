/*
 * Applies the result of an audio trim as a suspend callback. It always clears the trimming flag
 * and shows a toast either way. Only when the trim succeeded and returned bytes does it replace
 * the audio, clear the trim target and set the duration. The scope argument is unused.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class TrimResultHandler(
    private val ok: Boolean,
    private val bytes: ByteArray?,
    private val endMs: Long,
    private val startMs: Long,
    private val ctx: Context,
    private val trimmingState: MutableState<Boolean>,
    private val trimTargetState: MutableState<TrimCtx?>,
    private val audioBytesState: MutableState<ByteArray?>,
    private val audioDurationSecState: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        trimmingState.value = false
        if (ok && bytes != null) {
            trimTargetState.value = null
            audioBytesState.value = bytes
            // Integer division truncates, so a range from 0 to 4,500 ms gives 4 seconds.
            audioDurationSecState.intValue = ((endMs - startMs) / 1000).toInt()
            Toast.makeText(ctx, "已裁剪 (${audioDurationSecState.intValue}s)", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(ctx, "裁剪失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }
}
