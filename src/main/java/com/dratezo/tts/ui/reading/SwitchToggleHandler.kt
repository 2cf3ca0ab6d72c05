/*
 * Turns the reading switch into start and stop calls on the foreground service and keeps a
 * "starting" flag that the UI shares.
 */
package com.dratezo.tts.ui.reading

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dratezo.tts.service.reading.ReadingForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 朗读服务开关：打开时启动前台服务，并在服务运行（或约 15 秒后）清除启动中标记；关闭时停止服务。
 */
internal class SwitchToggleHandler(
    private val context: Context,
    private val scope: CoroutineScope,
    private val isStarting: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (!checked) {
            ReadingForegroundService.stop(context)
            return
        }
        isStarting.value = true
        ReadingForegroundService.start(context)
        scope.launch {
            var waited = 0
            // Polls once a second. waited++ allows at most 15 delays, so the flag clears as soon
            // as isRunning is true, or after about 15 seconds either way.
            while (!ReadingForegroundService.isRunning && waited++ < 15) delay(1000)
            isStarting.value = false
        }
    }
}
