/*
 * Shows a round plus button that opens or closes a row of two attachment chips above it. The only
 * state is a remembered boolean held by each ComposerAttachMenu instance. Tapping the button flips
 * it, and AnimatedVisibility slides the row in or out. Tapping a chip hides the row and then calls
 * the caller's matching pick callback.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 附件选择入口：点击按钮后展开上传音频/图片两个动作。
@Composable
fun ComposerAttachMenu(
    onPickAudio: () -> Unit,
    onPickImage: () -> Unit,
) {
    // The flag starts false, so the menu first appears collapsed, and remember keeps it across
    // recompositions.
    var show by remember { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // This comes before the button in the Column, so the chips appear above it.
        AnimatedVisibility(visible = show) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Setting show to false before the callback collapses the row whichever chip is
                // picked.
                AttachChip("🎵 上传音频") { show = false; onPickAudio() }
                AttachChip("🖼 上传图片") { show = false; onPickImage() }
            }
        }

        // Each tap toggles show, so a second tap closes the row without picking anything.
        Surface(
            onClick = { show = !show },
            shape = CircleShape,
            color = Color.Transparent,
            modifier = Modifier.size(40.dp),
        ) { Box(contentAlignment = Alignment.Center) { Text("＋", color = Color(0xFF888888), fontSize = 22.sp) } }
    }
}

/**
 * This chip holds no state and passes its click on unchanged, so hiding the menu is left to the
 * caller's lambda.
 */
@Composable
private fun AttachChip(label: String, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(18.dp),
        color = Color(0xFFF2F2F2),
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            color = Color(0xFF444444),
            fontSize = 12.sp,
        )
    }
}
