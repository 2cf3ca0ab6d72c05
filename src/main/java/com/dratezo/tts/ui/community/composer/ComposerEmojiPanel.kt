/*
 * Shows a fixed-height grid of emoji and passes each tapped emoji to the caller through a single
 * callback, leaving any insertion into text to the caller.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Forty entries; with eight columns they fill exactly five rows, and list order is the grid's
 * reading order.
 */
private val EMOJIS = listOf(
    "😀", "😄", "😁", "😂", "🤣", "😊", "😍", "🥰", "😘", "😜",
    "🤪", "😎", "🥳", "😭", "😅", "😉", "🙄", "😴", "🤔", "😳",
    "🥺", "😤", "😡", "🤯", "🫠", "🤗", "👍", "👎", "👏", "🙏",
    "💪", "🤝", "❤️", "💔", "✨", "🔥", "🎉", "🎊", "🌸", "🍀",
)

@Composable
fun ComposerEmojiPanel(onEmoji: (String) -> Unit) {
    // The height is fixed at 220dp, so rows that do not fit scroll inside the grid instead of
    // growing the panel.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
        // Fixed at eight columns, so cell width follows the panel width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(8),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
        ) {
            items(EMOJIS) { emoji ->
                Text(
                    text = emoji,
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Transparent)
                        .clickable { onEmoji(emoji) }
                        .padding(4.dp),
                    fontSize = 24.sp,
                )
            }
        }
    }
}
