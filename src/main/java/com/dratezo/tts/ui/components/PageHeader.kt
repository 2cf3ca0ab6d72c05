/*
 * Draws a page heading: a gap of topSpacing, then a full-width column with 20dp side padding
 * holding an optional serif title above a smaller subtitle, then a gap of bottomSpacing. The
 * onDark flag swaps the theme's text colors for fixed light tints so the text stays readable over
 * a dark backdrop. The two spacers are siblings of the column rather than inside it, so they only
 * add vertical space when the caller places this in a vertical layout such as a Column.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 各页面共用的 Hero 标题 */
@Composable
fun PageHeader(
    title: String,
    subtitle: String,
    onDark: Boolean = false,
    topSpacing: Dp = 62.dp,
    bottomSpacing: Dp = 16.dp,
) {
    Spacer(Modifier.height(topSpacing))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty title skips both the title text and its 6dp gap, so the subtitle sits right
        // under the top spacer.
        if (title.isNotEmpty()) {
            Text(
                title,
                color         = if (onDark) Color(0xFFEDEBE2) else MaterialTheme.colorScheme.onBackground,
                fontSize      = 27.sp,
                fontWeight    = FontWeight.Normal,
                fontFamily    = FontFamily.Serif,
                letterSpacing = 0.5.sp,
            )
            Spacer(Modifier.height(6.dp))
        }
        // The subtitle is always drawn, even when it is empty, so the block keeps at least one
        // text line.
        Text(
            subtitle,
            color         = if (onDark) Color(0xFFC8D2C8) else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize      = 13.sp,
            letterSpacing = 0.2.sp,
        )
    }
    Spacer(Modifier.height(bottomSpacing))
}
