/*
 * Shows a grey, 13 sp placeholder text with 16 dp padding. The text wraps the selected tab's
 * display label, taken from profileTabLabel, in corner brackets.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun TabEmptyHint(tab: String) {
        // Placeholder line naming the selected tab's label.
        Text(
            "「${profileTabLabel(tab)}」板块建设中，敬请期待",
            color = Color(0xFF9E9E9E),
            fontSize = 13.sp,
            modifier = Modifier.padding(16.dp),
        )
    }
