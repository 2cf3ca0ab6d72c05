package com.dratezo.tts.ui.tts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.model.VoiceNameMapper
import com.dratezo.tts.ui.theme.BrandBlue

// 音色列表一行的内容：名称、语种、收藏与试听。
@Composable
fun VoicePickerItemContent(
    voice: Voice,
    isSelected: Boolean,
    isFav: Boolean,
    onPreview: () -> Unit,
    onFav: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            VoiceNameMapper.shortName(voice),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = if (isSelected || isFav) FontWeight.Bold else FontWeight.Normal,
            color = if (isSelected) BrandBlue else MaterialTheme.colorScheme.onSurface,
        )
        Text(langShort(voice.lang), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        Icon(
            if (isFav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            if (isFav) "取消收藏" else "收藏",
            tint = if (isFav) Color(0xFFE53935) else MaterialTheme.colorScheme.outline,
            modifier = Modifier.size(17.dp).clickable(onClick = onFav),
        )
        Icon(
            Icons.Default.PlayCircleOutline, "试听",
            tint = BrandBlue.copy(alpha = 0.75f),
            modifier = Modifier.size(17.dp).clickable(onClick = onPreview),
        )
    }
}
