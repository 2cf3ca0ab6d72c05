/*
 * Draws a small rounded badge for a ticket's status, mapping the raw status string to one of two
 * labels and colors.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TicketStatusBadge(status: String) {
    // Only the exact string "closed" counts as resolved; any other value, including an empty
    // string or "Closed", shows the pending label in amber.
    val closed = status == "closed"
    val label = if (closed) "已解决" else "待处理"
    val color = if (closed) Color(0xFF10B981) else Color(0xFFF59E0B)
    // The background is the same hue as the text at 12% alpha, so the two colors always match.
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = color.copy(alpha = 0.12f),
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = color,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
