/*
 * Pairs a remembered SnackbarHostState with a callback that shows messages through a
 * composition-scoped coroutine.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

/** 气泡提示：返回 SnackbarHostState 与显示消息的回调 */
@Composable
fun rememberTtsSnackbar(): Pair<SnackbarHostState, (String) -> Unit> {
    val hostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // showSnackbar suspends until the snackbar closes, so each message gets its own launch.
    val show: (String) -> Unit = { msg -> scope.launch { hostState.showSnackbar(msg) } }
    return hostState to show
}
