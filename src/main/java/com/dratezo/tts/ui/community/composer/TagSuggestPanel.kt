/*
 * Draws a titled, horizontally scrolling row of tappable tag chips from the suggestions, and
 * passes the picked tag's bare name to onPick. An empty list draws nothing.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.TagSuggestion

@Composable
fun TagSuggestPanel(
    tags: List<TagSuggestion>,
    title: String = "热门标签",
    onPick: (String) -> Unit
) {
    // Returning early emits neither the title nor the row, so an empty list takes no space instead
    // of showing a heading with nothing under it.
    if (tags.isEmpty()) return
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 2.dp),
            color = Color(0xFFC8D2C8),
            fontSize = 11.sp
        )
        // The remembered scroll state lets any number of chips run past the width and keeps the
        // offset across recompositions.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each chip shows the name wrapped in # marks but sends only tag.name to onPick. Clip
            // comes before background and clickable so the fill and ripple follow the pill shape,
            // and padding comes last so the touch area includes it.
            tags.forEach { tag ->
                Text(
                    text = "#${tag.name}#",
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color(0x33243347))
                        .clickable { onPick(tag.name) }
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = Color(0xFFE9C46A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
