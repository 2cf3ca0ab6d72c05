/*
 * Renders one row of three small text chips that sum up a speech request: the character count, a
 * rough duration and the point cost, followed by a thin spacer. The cost chip turns bold and
 * error-colored when the caller passes insufficient as true.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TtsCostBar(charCount: Int, cost: Int, insufficient: Boolean) {
    // Assumes four characters per second, truncated: 10 characters gives 2.5, shown as 2 seconds.
    val estimatedSeconds = (charCount / 4.0).toInt().coerceAtLeast(0)
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top
    ) {
        // A negative count also falls to the else branch, so it shows as 0.
        CostChip(if (charCount > 0) "$charCount 字" else "0 字")
        CostChip("约 $estimatedSeconds 秒")
        CostChip("约 $cost 积分", highlight = insufficient)
    }
    Spacer(Modifier.height(2.dp))
}

@Composable
private fun CostChip(text: String, highlight: Boolean = false) {
    Text(
        text, style = MaterialTheme.typography.labelMedium,
        color = if (highlight) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = if (highlight) FontWeight.Bold else FontWeight.Normal, fontSize = 11.sp,
    )
}
