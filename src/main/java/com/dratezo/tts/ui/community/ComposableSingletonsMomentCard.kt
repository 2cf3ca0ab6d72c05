/*
 * Holds one composable lambda, created once with the object and shared by every caller, that draws
 * a short fixed caption in small semibold text with a fixed ARGB color.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsMomentCard {
    /**
     * It takes no parameters, so the text, 9 sp size, color and padding are fixed here, and
     * callers can only choose where to place it.
     */
    internal val aiGeneratedLabel: @Composable () -> Unit = {
        Text(
            text = "AI 生成",
            color = Color(0xFF8A7A5A),
            fontSize = 9.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        )
    }
}
