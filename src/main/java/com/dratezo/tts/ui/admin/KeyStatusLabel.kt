/*
 * Renders a small text label for an API key: active shows 启用, otherwise 已吊销, each with its own
 * fixed ARGB color.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * API Key 启用/吊销状态标签
 */
internal class KeyStatusLabel(
    private val active: Boolean
) {
    /**
     * The operator invoke lets an instance be called like label() from composable code; active is
     * fixed at construction, so a changed status needs a new instance.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = if (active) "启用" else "已吊销",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = androidx.compose.ui.graphics.Color(if (active) 0xFF2E7D32 else 0xFF64748B),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
