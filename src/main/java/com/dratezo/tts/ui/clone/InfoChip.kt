/*
 * Draws a small rounded badge for short read-only values. Its colours come from the theme's
 * surfaceVariant pair, so it follows light and dark schemes.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 小号信息标签，如字数、余额。 */
@Composable
internal fun InfoChip(text: String) {
    Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        // Tight padding and 11 sp text keep the chip compact enough to sit inline beside other
        // content.
        Text(
            text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
    }
}
