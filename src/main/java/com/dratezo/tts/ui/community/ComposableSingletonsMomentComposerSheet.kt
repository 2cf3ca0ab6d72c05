/*
 * Holds five shared composable lambdas: a back arrow, three small icons and a small white caption.
 * Each icon carries a content description for accessibility and a fixed tint. The image and audio
 * icons are 17 dp, the tag icon is 16 dp, and the back arrow keeps Icon's default size.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsMomentComposerSheet {
    /**
     * The arrow is auto-mirrored, so it flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, "返回", tint = Color(0xFFC9D2CE))
    }
    internal val tagIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Tag, "输入标签", modifier = Modifier.size(16.dp), tint = Color(0xFFC8D2C8))
    }
    internal val insertImageIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.AddPhotoAlternate, "插入图片", modifier = Modifier.size(17.dp), tint = Color(0xFFC8D2C8))
    }
    internal val uploadAudioIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.MusicNote, "上传音频", modifier = Modifier.size(17.dp), tint = Color(0xFFC8D2C8))
    }
    /**
     * Unlike the caption in the card singleton, this one keeps the default font weight and uses
     * plain white.
     */
    internal val coverLabel: @Composable () -> Unit = {
        Text(
            text = "封面",
            color = Color.White,
            fontSize = 9.sp,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        )
    }
}
