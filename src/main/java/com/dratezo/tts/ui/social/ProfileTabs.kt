/*
 * Draws one rounded pill per key in ProfileTabKeys, highlighting the key equal to active and
 * passing taps to onChange. The caller owns the selection and must pass the new key back as
 * active.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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

// 我的页 tab：动态 / 音色 / 收藏，圆角分段切换
val ProfileTabKeys = listOf("moments", "voices", "favorites")

/**
 * Any key other than "voices" or "favorites", including an unknown string, falls to the moments
 * label.
 */
fun profileTabLabel(key: String) = when (key) {
    "voices" -> "音色"; "favorites" -> "收藏"; else -> "动态"
}

@Composable
fun ProfileTabs(active: String, onChange: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        ProfileTabKeys.forEach { key ->
            val selected = key == active
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (selected) Color(0xFF2E7D32) else Color(0xFFF0F0F0))
                    .clickable { onChange(key) }
                    .padding(horizontal = 16.dp, vertical = 7.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(profileTabLabel(key), color = if (selected) Color.White else Color(0xFF666666),
                    fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
