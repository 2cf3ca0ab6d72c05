/*
 * Shows a fixed, full-width, one-line hint on combining core, supporting and trending tags, and
 * takes no input.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 标签组合建议（极简一行）。
 */
@Composable
fun TagCompositionHint() {
    // Padding is set on the sides and top only, so the hint adds no space below itself.
    Text(
        "建议：1-2 个核心标签 + 2-3 个辅助标签 + 1 个热度标签，主题更聚焦",
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 2.dp, top = 4.dp, end = 2.dp),
        color = Color(0xFFC8D2C8),
        fontSize = 11.sp,
    )
}
