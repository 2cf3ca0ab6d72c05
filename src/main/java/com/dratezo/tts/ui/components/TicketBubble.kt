/*
 * Renders one chat message as a rounded bubble holding the message text and, under it, a smaller
 * time label, with `isUser` choosing the side, colours and corner shape.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.ui.theme.brandBlue

@Composable
fun TicketBubble(isUser: Boolean, message: String, time: String) {
    // A full-width row lets the arrangement push the bubble to the right edge for the user and to
    // the left edge for others.
    Row(
        modifier = Modifier.Companion.fillMaxWidth(),
        horizontalArrangement = if (isUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Companion.Top
    ) {
        // The bubble takes 80% of the row's width, leaving a 20% gap on the opposite side. Its
        // bottom corner on the aligned side is 4dp against 14dp elsewhere.
        Surface(
            modifier = Modifier.Companion.fillMaxWidth(0.80f),
            shape = RoundedCornerShape(
                topStart = 14.dp,
                topEnd = 14.dp,
                bottomStart = if (isUser) 14.dp else 4.dp,
                bottomEnd = if (isUser) 4.dp else 14.dp,
            ),
            color = if (isUser) brandBlue.copy(alpha = 0.3f) else Color(0xFFF1F5F9),
        ) {
            Column(
                modifier = Modifier.Companion.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Companion.Start
            ) {
                // User text is a light colour over the translucent brand tint. Other messages use
                // dark text on the pale grey bubble.
                Text(
                    text = message,
                    color = if (isUser) Color(0xFFEDEBE2) else Color(0xFF1E293B),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // `align(End)` overrides the column's Start alignment so the time sits at the
                // bubble's right edge. The explicit 10.sp replaces the size from `labelSmall`.
                Text(
                    text = time,
                    modifier = Modifier.Companion.align(Alignment.Companion.End),
                    style = MaterialTheme.typography.labelSmall,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    color = if (isUser) Color(0xFFEDEBE2).copy(alpha = 0.7f) else Color(
                        0xFF94A3B8,
                    )
                )

            }
        }
    }
}
