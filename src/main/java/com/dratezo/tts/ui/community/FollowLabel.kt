/*
 * Renders the follow label from a shared boolean state, switching its wording and colour whenever
 * that state changes.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun FollowLabel(following: MutableState<Boolean>) {
        // Both the text and the colour read following.value, so one write to the state recomposes
        // them together: true gives grey 0xFF888888 text, false gives white.
        Text(
            if (following.value) "已关注" else "关注",
            Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color =
                if (following.value) Color(0xFF888888) else Color.White,
            fontSize = 11.sp,
        )
    }
