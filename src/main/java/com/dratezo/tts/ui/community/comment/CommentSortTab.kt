/*
 * Renders a two-option sort switch for comments. Each label is styled by whether the caller's sort
 * value matches its key. A tap only reports the new key through onSortChange, so the caller must
 * hold the sort state and pass it back in for the highlight to move.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CommentSortTab(
    sort: String,
    onSortChange: (String) -> Unit,
    isDark: Boolean = false
) {
    // Both colors are picked from isDark on each composition; isDark defaults to false, which
    // gives the light-theme pair.
    val activeColor = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C5CF6)
    val inactiveColor = if (isDark) Color(0xFFB8C1D8) else Color(0xFF9E9E9E)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // This label is selected when sort equals "hot" and is then shown bold in the active
        // color; tapping it sends "hot" even when it is already selected.
        Text(
            text = "热度",
            fontSize = 13.sp,
            color = if (sort == "hot") activeColor else inactiveColor,
            fontWeight = if (sort == "hot") FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier
                .clickable { onSortChange("hot") }
                .padding(horizontal = 2.dp)
        )
        Spacer(Modifier.width(8.dp))
        // A sort value other than "hot" or "time" leaves both labels in the inactive style.
        Text(
            text = "时间",
            fontSize = 13.sp,
            color = if (sort == "time") activeColor else inactiveColor,
            fontWeight = if (sort == "time") FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier
                .clickable { onSortChange("time") }
                .padding(horizontal = 2.dp)
        )
    }
}
