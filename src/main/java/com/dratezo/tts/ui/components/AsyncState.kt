/*
 * Shows exactly one of three states, and loading wins over empty, so a caller passing both as true
 * sees only the spinner.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 加载 / 空态的统一兜底：
 * - loading=true → 居中菊花
 * - 否则 empty → emptyText 占位
 * - 否则渲染 content
 */
@Composable
fun AsyncState(
    loading: Boolean,
    empty: Boolean,
    emptyText: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The modifier is applied only to the two placeholder boxes, while content is rendered without
    // it.
    when {
        loading -> Box(modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
        // Shares the spinner's full-width box with 24dp padding, so switching between the two
        // placeholders keeps the same frame.
        empty -> Box(modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            Text(emptyText, color = MaterialTheme.colorScheme.outline, fontSize = 13.sp)
        }
        else -> content()
    }
}
