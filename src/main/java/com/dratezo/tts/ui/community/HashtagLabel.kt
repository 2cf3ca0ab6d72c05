/*
 * Renders a hashtag name wrapped in "#" on both sides as small padded text.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun HashtagLabel(t: String) {
    // This is the same "#name#" form that the select action looks for.
    Text("#$t#", Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Color(0xFFE9C46A), fontSize = 12.sp)
}
